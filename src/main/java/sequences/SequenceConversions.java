/*
 * Converts sequences into Iterable and list forms. toList copies through toMutableList, which
 * fills a new ArrayList by way of toCollection, then passes that list to the Kotlin toList. Each
 * conversion iterates the sequence once, so a sequence limited to one pass can be converted only
 * once.
 */
package sequences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.sequences.Sequence;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

class SequenceConversions extends SequenceConversionsBase {
   public static <T> Iterable<T> toIterable(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return  new Iterable<T>() {
         @Override
         public Iterator<T> iterator() {
            // Each iterator() call asks the sequence afresh, so the Iterable can be reused only
            // when the sequence can.
            return (Iterator<T>) sequence.iterator();
         }
      };
   }

   public static final <T,  C extends Collection<? super T>> C toCollection(Sequence<? extends T> sequence, C destination) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      Intrinsics.checkNotNullParameter(destination, "destination");
      Iterator iterator = sequence.iterator();
      while (iterator.hasNext()) {
         T item = (T) iterator.next();
         destination.add(item);
      }

      // The same destination is returned, holding any items it had before plus the sequence's
      // items in iteration order.
      return destination;
   }

   public static <T> List<T> toList(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return CollectionsKt.toList(toMutableList(sequence));
   }

   public static final <T> List<T> toMutableList(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return toCollection(sequence, new ArrayList<T>());
   }
}

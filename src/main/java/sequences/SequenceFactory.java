/*
 * Builds a sequence from an iterator and limits sequences to a single pass.
 */
package sequences;

import java.util.Iterator;
import kotlin.sequences.Sequence;

import kotlin.jvm.internal.Intrinsics;

class SequenceFactory extends SequenceFactoryBase {

   public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
      Intrinsics.checkNotNullParameter(iterator, "<this>");
      return constrainOnce(new Sequence<T>() {
         @Override
         public Iterator<T> iterator() {
            // The same iterator instance is returned on every call, which is why asSequence wraps
            // it with constrainOnce.
            return (Iterator<T>) iterator;
         }
      });
   }

   public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      // A sequence that is already a ConsumableSequence is returned as it is rather than being
      // wrapped twice.
      return sequence instanceof ConsumableSequence ? (Sequence<T>) sequence : new ConsumableSequence<>(sequence);
   }

}

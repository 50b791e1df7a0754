/*
 * Public entry points that pass straight through to the package-private SequenceFactory and
 * SequenceConversions, so callers outside this package reach them through one class.
 */
package sequences;

import java.util.Iterator;
import java.util.List;
import kotlin.sequences.Sequence;

public final class SequencesKt extends SequenceConversions {
   public static <T> Sequence<T> asSequence(Iterator iterator) {
      return SequenceFactory.asSequence(iterator);
   }

   public static <T> Iterable<T> toIterable(Sequence<? extends T> sequence) {
      return SequenceConversions.toIterable(sequence);
   }

   public static <T> List<T> toList(Sequence<? extends T> sequence) {
      return SequenceConversions.toList(sequence);
   }
}

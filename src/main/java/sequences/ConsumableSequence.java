package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import x7.Intrinsics;

/**
 * A wrapper on sequence that throws IllegalStateException when the sequence is iterated for the second time.
 */
public final class ConsumableSequence<T> implements Sequence<T> {
   private final AtomicReference<Sequence<T>> sequenceRef;

   public ConsumableSequence(Sequence<? extends T> sequence) {
      Intrinsics.e(sequence, "sequence");
      this.sequenceRef = new AtomicReference<>(sequence);
   }

   @Override
   public Iterator<T> iterator() {
      // getAndSet clears the reference in one atomic step, so only the first caller, even across
      // threads, gets the wrapped sequence; every later call sees null and throws.
      Sequence<T> sequence = this.sequenceRef.getAndSet(null);
      if (sequence != null) {
         return sequence.iterator();
      }
      throw new IllegalStateException("This sequence can be consumed only once.");
   }
}

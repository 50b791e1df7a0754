/*
 * Holds the wrapped sequence in an AtomicReference that the first call to iterator empties,
 * handing out that sequence's iterator a single time.
 */
package sequences;

import java.util.Iterator;
import kotlin.sequences.Sequence;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * A wrapper on sequence that throws IllegalStateException when the sequence is iterated for the second time.
 */
public final class ConsumableSequence<T> implements Sequence<T> {
   private final AtomicReference<Sequence<T>> sequenceRef;

   public ConsumableSequence(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "sequence");
      this.sequenceRef = new AtomicReference<>((Sequence<T>) sequence);
   }

   @Override
   public Iterator<T> iterator() {
      // getAndSet swaps in null atomically, so even with threads racing only one caller gets the
      // sequence and every later call throws.
      Sequence<T> sequence = this.sequenceRef.getAndSet(null);
      if (sequence != null) {
         return sequence.iterator();
      }
      throw new IllegalStateException("This sequence can be consumed only once.");
   }
}

/*
 * Tests for the sequences package's SequencesKt helpers as called from Java. A sequence made by
 * asSequence over an iterator can be walked only once. toIterable and toList keep element order
 * for a sequence that makes a new iterator on each call.
 */
package sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.sequences.Sequence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SequencesKtTest {
   @Test
   public void asSequenceIteratesOnceThenThrows() {
      Sequence<String> sequence = SequencesKt.asSequence(Arrays.asList("a", "b").iterator());
      assertEquals(Arrays.asList("a", "b"), SequencesKt.toList(sequence));
      // The second pass must fail as soon as an iterator is asked for, not on its first element.
      assertThrows(IllegalStateException.class, () -> SequencesKt.toIterable(sequence).iterator());
   }

   @Test
   public void toIterableAndToListKeepOrder() {
      // The lambda builds a fresh iterator each time, so the sequence can be walked by both
      // toIterable and toList.
      Sequence<Integer> sequence = () -> Arrays.asList(3, 1, 2).iterator();
      List<Integer> seen = new ArrayList<>();
      for (Integer item : SequencesKt.toIterable(sequence)) {
         seen.add(item);
      }
      assertEquals(Arrays.asList(3, 1, 2), seen);
      assertEquals(Arrays.asList(3, 1, 2), SequencesKt.toList(sequence));
      assertTrue(SequencesKt.toList(() -> Collections.<Integer>emptyIterator()).isEmpty());
   }
}

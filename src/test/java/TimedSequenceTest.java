/*
 * Checks that TimedSequence repeats each entry's value for its duration in nextValue calls, wraps
 * after the last entry, ignores entries past its size, reports a negative period as positive, and
 * treats durations below one as one.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimedSequenceTest {

    @Test
    public void eachValueLastsItsDurationThenTheCycleWraps() {
        TimedSequence s = new TimedSequence(-100, 2);
        s.setEntry(0, 5, 2);
        s.setEntry(1, 9, 1);
        s.setEntry(2, 7, 4); // past the size: ignored
        s.reset();
        // Durations 2 and 1 make a three-call cycle: 5, 5, 9.
        int[] expected = {5, 5, 9, 5, 5, 9};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], s.nextValue());
        }
        assertEquals(100, s.getPeriod());
    }

    @Test
    public void aDurationBelowOneCountsAsOne() {
        TimedSequence s = new TimedSequence(1, 2);
        s.setEntry(0, 3, 0);
        s.setEntry(1, 4, -5);
        s.reset();
        assertEquals(3, s.nextValue());
        assertEquals(4, s.nextValue());
        assertEquals(3, s.nextValue());
    }
}

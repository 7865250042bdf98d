/**
 * Steps through values, holding each for its duration in calls. setEntry ignores slots at or past
 * size and raises durations below 1 to 1, and reset must run before nextValue to load slot 0's
 * duration. With durations 2 and 1, nextValue returns v0, v0, v1, v0. period is stored as its
 * absolute value and only returned.
 */
public final class TimedSequence {

    private int[] values;
    private int[] durations;
    private int index = 0;
    private int remaining = 0;
    private int period;
    private int size;


    public TimedSequence(int period, int size) {

        this.period = period;
        
        if (this.period < 0) {
            this.period = -this.period;
        }
        this.size = size;

        values = new int[size];
        durations = new int[size];


    }

    public final void setEntry(int entry, int value, int duration) {


        if (entry < size) {
            this.values[entry] = value;
            if (duration < 1) {
                duration = 1;
               
            }
            this.durations[entry] = duration;

        }

    }

    public final void reset() {
        index = 0;
        remaining = durations[index];
        
    }

    public final int nextValue() {

        int value = values[index];

        remaining--;
        if (remaining == 0) {
            index = index < size -1 ? index +1 : 0;
            remaining = durations[index];

        }

        return value;
    }

    public final int getPeriod() {
        return period;
    }
}

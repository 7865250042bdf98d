/*
 * Sorts score records highest first. Each record is read as a UTF string then an int, and only the
 * int is compared, so 500 against 300 returns PRECEDES. A record that fails to parse compares as
 * EQUIVALENT.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

final class ScoreComparator implements RecordComparator {

    ScoreComparator(GameCanvas2 canvas) {
    }

    public int compare(byte[] rec1, byte[] rec2) {
        int score1;
        int score2;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rec1);
            DataInputStream dis = new DataInputStream(bais);
            // Skips the leading string so the stream sits at the int.
            dis.readUTF();


            score1 = dis.readInt();

            bais = new ByteArrayInputStream(rec2);
            dis = new DataInputStream(bais);
            dis.readUTF();
            score2 = dis.readInt();



            // Prints both scores on every comparison.
            System.out.println(score1 + "     " + score2);
            if (score1 > score2) {
                // highscore order is reverse of number order.
                return RecordComparator.PRECEDES;
            }
            if (score1 == score2) {
                return RecordComparator.EQUIVALENT;
            }
            return RecordComparator.FOLLOWS;
        } catch (Exception ee) {
            return RecordComparator.EQUIVALENT;
        }
    }
}

/*
 * Draws text from one horizontal strip of 8-pixel glyphs by clipping to a single cell and
 * offsetting the strip so the wanted glyph lands in it. drawWrappedText breaks a string at spaces,
 * sets the shared scroll flags from scrollOffset and sends each line to drawChars centred at x =
 * 120. The constructor loads the static strip image that all drawing uses.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {

        private byte charAdvance ;
        private byte charWidth  ;
        private byte charHeight  ;
        private byte[] textBytes;
        static Image fontImage;
        private static int scrollY = 20;
         public static short scrollOffset = 20;
        static boolean scrollUp = true;
        static boolean scrollDown = true;
        private Image currentImage = null;

public FontRenderer() {
        try {
            fontImage =  Image.createImage("/menu/font.png");
        } catch (IOException ex) {
            ex.printStackTrace();

        }

}


  public final void drawChars(Graphics g, String s, int x, int y, int fontType,int xStartAdjustFactor, int pArabicText) {

        this.charAdvance = 8;
        this.charWidth = 8;
        this.charHeight = 10;
        this.currentImage = fontImage;



        // Centres the run on x: five characters at an advance of 8 move x from 120 to 100.
        x = x - ((s.length() * charAdvance) / 2);

          this.textBytes = s.getBytes();




        for (int i = 0; i < textBytes.length; i++) {
            // clip to one glyph and shift the font strip so that glyph lands at x
            g.setClip(x, y, charWidth, charHeight);

            // Each byte selects a strip column, and the strip is drawn at x minus column times 8.
            // Bytes 46 to 57 take columns 26 to 37, so byte 48 is column 28 and the strip starts
            // 224 px left of x.
            if (textBytes[i] >=46 && textBytes[i] <= 57) {

                g.drawImage(currentImage, x - ((textBytes[i] - 46 + 26) * charWidth), y, 0);

            } else if (textBytes[i] == 44) {
                g.drawImage(currentImage, x - ((textBytes[i] - 44 + 40) * charWidth), y, 0);
                 
            } else if (textBytes[i] == 63) {
                g.drawImage(currentImage, x - ((textBytes[i] - 63 + 38) * charWidth), y, 0);

            } else if (textBytes[i] == 39) {
                  g.drawImage(currentImage, x - ((textBytes[i] - 39 + 39) * charWidth), y, 0);
            } else if (textBytes[i] == 33) {
                g.drawImage(currentImage, x - ((textBytes[i] - 33 + 43) * charWidth), y, 0);

            } else if (textBytes[i] == 58) {
               g.drawImage(currentImage, x - ((textBytes[i] - 58 + 42) * charWidth), y, 0);
            } else if (textBytes[i] == 45) {
                g.drawImage(currentImage, x - ((textBytes[i] - 45 + 41) * charWidth), y, 0);

            } else if (textBytes[i] == 38) {
                g.drawImage(currentImage, x - ((textBytes[i] - 38 + 44) * charWidth), y, 0);

            } else if (textBytes[i] == 40 || textBytes[i] == 41) {

                    g.drawImage(currentImage, x - ((textBytes[i] - 40 + 45) * charWidth), y, 0);

            } else {
               
                // Any other byte takes column byte minus 65, so byte 65 is column 0 and the strip
                // is drawn at x itself.
                g.drawImage(currentImage, x - ((textBytes[i] - 65) * charWidth), y, 0);

            }


            x += charAdvance;


        }



        // Resets the clip to 240 by 320 from the origin so that later drawing is not confined to
        // the last glyph cell.
        g.setClip(0, 0, 240, 320);



    }






 /**
  * Wraps text at spaces from y = 40 + scrollOffset. The scroll flags report whether the block can
  * still move: down is blocked at y >= 60, and up is blocked at y <= minScrollY.
  */
 public final void drawWrappedText(Graphics g, String str, int x, int y, int minScrollY) {


       // With the default scrollOffset of 20 this gives 60, so at first scrollDown is false and
       // scrollUp is true.
       scrollY = 40+ scrollOffset;

        if(scrollY >= 60)
        {
             scrollDown = false;
             scrollUp = true;
       }
       else if(scrollY <= minScrollY)
       {
            scrollUp = false;
            scrollDown = true;
       }
       else
       {
            scrollUp = true;
            scrollDown = true;
       }


        // Width is estimated at 7 px per buffered character, so 29 characters (203 px) pass 200
        // and force a break.
        int lineWidth = 200;
        int nextWhiteSpaceIndex = 0;
        int startIndex = 0;
        int nextStart = 0;
        StringBuffer buffer = new StringBuffer();
        String prevString = "";

            while (nextStart != str.length()) {

                nextWhiteSpaceIndex = str.indexOf(" ", startIndex);
                // With no space left after startIndex, the rest of the text joins the buffered
                // line, which is drawn, and drawing stops.
                if (nextWhiteSpaceIndex == -1) {

                    g.setColor(0, 0, 0);
                    buffer.append(str.substring(startIndex));

                    drawChars(g, buffer.toString(),  120, scrollY, 1, 0, 1);
                    return;


                }
                // The buffer always mirrors str from index 0 through the space just found,
                // trailing space included.
                buffer.append(str.substring(startIndex, nextWhiteSpaceIndex + 1));

                if ((buffer.length()) * 7 > lineWidth) {
                     drawChars(g, prevString, 120, scrollY , 1, 0, 1);
                    scrollY += fontImage.getHeight()+5;
                    // Deleting the first nextWhiteSpaceIndex characters leaves only the trailing
                    // space. str is cut back to the space before the word that overflowed, so that
                    // word is read again and starts the next line.
                    buffer.delete(0, nextWhiteSpaceIndex);
                    str = str.substring(nextStart);
                    nextStart = 0;

                    // Stops when the next line's y reaches 280.
                    if (scrollY >= 280) {
                        return;
                    }


                } else {

                    nextStart = nextWhiteSpaceIndex;
                    prevString = buffer.toString();
                }
                startIndex = nextStart + 1;
            }

    }

}

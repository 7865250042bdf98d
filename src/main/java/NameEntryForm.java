/*
 * Shows a form with a name field of up to six characters and the score passed in. On Submit it
 * asks the parent canvas to store the score record and puts that canvas back on the shared
 * display.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class NameEntryForm
        implements CommandListener {

    private GameCanvas2 parent;
    private Form form;
    TextField nameField;
    StringItem scoreItem = null;
    private Command submitCommand;

    public NameEntryForm(GameCanvas2 canvas,GameCanvas2 parentCanvas, Display d, String score) {

        this.parent = parentCanvas;
        nameField = new TextField("YOUR NAME ", "", 6, TextField.ANY);
        submitCommand = new Command("Submit", Command.SCREEN, 1);
        form = new Form("PLAYER");
        form.addCommand(submitCommand);
        form.append(nameField);
        form.append(new StringItem("","Your Score"));
        scoreItem = new StringItem("",score);
        form.append(scoreItem);
        d.setCurrent(form);
        form.setCommandListener(this);

    }

    public final void commandAction(Command c, Displayable s) {


        // Submit is the only command this form adds, and the parent is shown again only after
        // storeScoreRecord returns.
        if (c == submitCommand) {
            parent.storeScoreRecord();
             Raaz_Midlet.display.setCurrent(parent);

        }

    }
}

/*
 * Text field whose document accepts only inserts that parse as an int and end before the limit
 * cols. Non-numeric inserts beep, and each in-range insert attempt, accepted or not, fires the
 * field's action event.
 */
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumberField extends JTextField
{
    int cols;
    String str;

    public NumberField()
    {
        // Limit 2: inserts must end at offset 1 or less, so one character.
        cols = 3 -1;
    }

    public NumberField( int columns )
    {
        super( columns );
        // One more than the column count because the insert check is a strict less-than: with 3
        // columns, cols is 4 and text may reach offset 3.
        cols = columns + 1;
    }

    public NumberField( String str, int columns )
    {
        super( columns );
        cols = columns + 1;
        this.str = str;
        // The text goes in once cols is set; the document refuses every insert before that.
        setText( str );
    }

    protected void fireActionPerformed()
    {
        super.fireActionPerformed();
    }

    protected Document createDefaultModel()
    {
        return new NumberDocument( this );
    }

    // Accepts only numeric input that keeps the text shorter than cols
    private static class NumberDocument extends PlainDocument
    {
		private final NumberField field;

        private NumberDocument( NumberField field )
        {
			this.field = field;
        }

        public void insertString( int offs, String str, AttributeSet a )
            throws BadLocationException
        {
            // Inserts past the limit are dropped without a beep or action event; e.g. with cols 4,
            // "12" at offset 2 ends at 4 and is refused. The check uses only the insert's own
            // offset and length.
            if (offs < field.cols & str.length() + offs < field.cols)
            {
                try
                {
                    // The whole insert must parse as an int, so a lone "-" is refused while "-5"
                    // is accepted.
                    Integer.parseInt( str );
                    super.insertString( offs, str, a );
                }
                catch ( NumberFormatException e )
                {
                    Toolkit.getDefaultToolkit().beep();
                }
                // Fired for accepted and beeped inserts alike.
                field.fireActionPerformed();
            }
        }   // End: insertString()
	}	// End class: NumberDocument
}

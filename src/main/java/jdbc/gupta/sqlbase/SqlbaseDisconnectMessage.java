/*
 * Builds a disconnect request body: setFlag ORs bits into the flag, so they accumulate, and
 * writeThis emits the short flag followed by two zero filler bytes.
 */
package jdbc.gupta.sqlbase;

import java.io.IOException;

public class SqlbaseDisconnectMessage implements SqlbaseMessageWritable {

    short dsmflg = 0;

    byte dsmfil[] = new byte[2];

    public void setFlag(short flagBit) {
        dsmflg |= flagBit;
    }

    public void writeThis(SqlbaseMessageOutputStream mos) throws jdbc.gupta.sqlbase.SqlbaseException {
        try {
            mos.writeShort(dsmflg);
            mos.writeBytes(dsmfil);
        } catch (IOException ie) {
            throw new jdbc.gupta.sqlbase.SqlbaseException("SqlbaseMessageHeader.flat(): " + ie.toString());
        }
    }
}

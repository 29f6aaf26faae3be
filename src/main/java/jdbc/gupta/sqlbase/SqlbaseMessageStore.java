package jdbc.gupta.sqlbase;

import java.io.IOException;

/**
 *  Inner Object Name	:	Comments
 *  =================== ========================================
 * 		SqlbaseMessageStore	:	Store command to server
 */

public class SqlbaseMessageStore implements SqlbaseMessageWritable {

    /**
     * Store command to server
     *
     *       typedef struct _mlistoT {
     * stocnl       short      length of command name
     * stoctl       short      length of command text
     * stofl2       uchar   8  unused (pad)
     * stofl1       uchar      unused (pad)
     * stosys       uchar      Member name CHAR
     * stofil       uchar  10  unused
     * stocmd       uchar  x   command name
     * stoctx       uchar  y   command text
     *       } _mlistoT;
     */

	private short stocnl;
	private short stoctl ;
	private byte[] stofl2 ;
	private byte stofl1 = 0;
	private byte stosys = 78;
	private byte[] stofil;
	private String cmdName, cmdText;

	public SqlbaseMessageStore()
	{
		stofl2 = new byte[8];
		int i;
		for(i=0;i<8;i++) stofl2[i] = 0;
		stofil = new byte[10];
		for(i=0;i<10;i++) stofil[i] = 0;
	}

	/**
	 * Both strings must be non-null. The lengths count chars, so they match the bytes sent only
	 * when every character encodes to a single UTF-8 byte.
	 */
	public void setStoreCommand (String cmdName, String cmdText)
	{
		this.cmdName = cmdName;
		this.cmdText = cmdText;
		this.stocnl  = (short)cmdName.length();
		this.stoctl  = (short)cmdText.length();
	}

	/**
	 * Fixed part is 2+2+8+1+1+10 = 24 bytes. Name and text follow back to back, and only stocnl
	 * and stoctl separate them.
	 */
	public void writeThis(SqlbaseMessageOutputStream mos)
			throws SqlbaseException {
		try {
			mos.writeShort(stocnl);
			mos.writeShort(stoctl);
			mos.writeBytes(stofl2);
			mos.writeByte(stofl1);
			mos.writeByte(stosys);
			mos.writeBytes(stofil);
			mos.writeString(cmdName);
			mos.writeString(cmdText);

		} catch(IOException ie) {
			throw new SqlbaseException("SqlbaseMessageHeader.flat(): " +
					ie.toString()); 
		}
	}
}

/*
 * Holds the fixed message header fields and writes them as the first ten bytes of an outgoing
 * message. The order is a two-byte zero placeholder for the length, then cursor, checksum,
 * function code, pad, session and flag. The constructor zeroes each field through the clr methods.
 * Callers set fields and then call writeThis before writing any body, because writeThis resets the
 * stream.
 */
package jdbc.gupta.sqlbase;

import java.io.IOException;

public class SqlbaseMessageHeader implements SqlbaseMessageWritable {

  /**
   * mhdcur : Cursor (mlkcur).
   * mhdsum : CheckSum.
   * mhdfcd : Function code (Unique function id).
   * mhdfil : Unused (pad).
   * mhdsnm : Session number (Unique session id. Assign by server
   *          based on valid logon).
   * mhdflg : Flag indicate information about the message buffer.
   */

   short mhdcur;
   short mhdsum;
   byte mhdfcd;
   byte mhdfil = 0;
   byte mhdsnm;
   byte mhdflg;

   public SqlbaseMessageHeader() {
    clrCursor();
    clrCheckSum();
    clrFuncCode();
    clrSession();
    clrFlag();
   }

   public void clrFlag() {
    	mhdflg = 0;
   }

   /**
    * Flag bits accumulate by OR and only clrFlag removes them, so setting 0x01 and then 0x04
    * leaves 0x05.
    */
   public void setFlag(byte flagBit) {
    	mhdflg |= flagBit;
   }

   public byte getFlag() {
   	return mhdflg;
   }

   public void clrSession() {
    mhdsnm = 0;
   }

   public void setSession(byte snm) {
    mhdsnm = snm;
   }

   public byte getSession() {
    return mhdsnm;
   }

   public void clrFuncCode() {
    mhdfcd = 0;
   }

   public void setFuncCode(byte fcd) {
    mhdfcd = fcd;
   }

   public byte getFuncCode() {
    return mhdfcd;
   }

   public void clrCheckSum() {
    mhdsum = 0;
   }

   public void setCheckSum(short sum) {
    mhdsum = sum;
   }

   public short getCheckSum() {
    return mhdsum;
   }

   public void clrCursor() {
    mhdcur = 0;
   }

   public void setCursor(short cur) {
    mhdcur = cur;
   }

   public short getCursor() {
    return mhdcur;
   }

 public void writeThis(SqlbaseMessageOutputStream mos) throws SqlbaseException {
	    try {
	        // Discards anything already in the buffer, so the header starts at offset 0.
	        mos.reset();
	        // This placeholder is overwritten with the message length by
	        // SqlbaseMessageOutputStream.sendToServer.
	        mos.writeShort((short)0);
	        mos.writeShort(mhdcur);
	        mos.writeShort(mhdsum);
	        mos.writeByte(mhdfcd);
	        mos.writeByte(mhdfil);
	        mos.writeByte(mhdsnm);
	        mos.writeByte(mhdflg);
	    } catch (IOException ie) {
	        throw new SqlbaseException("SqlbaseMessageHeader.flat(): "
	                + ie.toString());
	    }

	}
}

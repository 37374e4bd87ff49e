/*
 * Checked exception that keeps its message in its own field and returns it from getMessage.
 */
package cn.qualefen.soapan;

public class Ksoap2Exception extends Exception{

	private static final long serialVersionUID = 1L;

	public Ksoap2Exception(String msg)
	{
		message = msg;
		
	}
	
	public String getMessage()
	{
		return message;
	}
	
	private String message;
}

/*
 * Holds one set of values with no validation: a text, three minimum scores, a birth date and a
 * current date, each as separate day, month and year ints. The context string is static, so every
 * instance shares it.
 */
package de.torvivex.horoskop;

public class DataModel {

	/**
	 * Static, so setContext affects every caller, not just one instance.
	 */
	private static String context;
	private String text;

	/**
	 * These minimums have the same names as the int parameters of DataBaseHelper.getInfoText.
	 */
	private int minjob, minlove, minhealth;

	/**
	 * The birth date is kept as three unchecked ints, so day 0 or month 13 is accepted.
	 */
	private int b_day, b_month, b_year;
	/**
	 * Current date, split into day, month and year like the birth date.
	 */
	private int c_day, c_month, c_year;


	public static String getContext()
	{
		return context;
	}

	public static void setContext( String value)
	{
		context=value;
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}

	//
	//  MIN Values
	//

	public int getMinJob()
	{
		return minjob;
	}
	public void setMinJob( int value)
	{
		minjob = value;
	}
	public int getMinLove()
	{
		return minlove;
	}
	public void setMinLove( int value)
	{
		minlove = value;
	}
	public int getMinHealth()
	{
		return minhealth;
	}
	public void setMinHealth( int value)
	{
		minhealth = value;
	}

	//
	//  Birth
	//
	public int getBDay()
	{
		return b_day;
	}
	public void setBDay( int value)
	{
		b_day = value;
	}
	public int getBMonth()
	{
		return b_month;
	}
	public void setBMonth( int value)
	{
		b_month = value;
	}
	public int getBYear()
	{
		return b_year;
	}
	public void setBYear( int value)
	{
		b_year = value;
	}

	//
	//  Current
	//
	public int getCDay()
	{
		return c_day;
	}
	public void setCDay( int value)
	{
		c_day = value;
	}
	public int getCMonth()
	{
		return c_month;
	}
	public void setCMonth( int value)
	{
		c_month = value;
	}
	public int getCYear()
	{
		return c_year;
	}
	public void setCYear( int value)
	{
		c_year = value;
	}
}

/*
 * Cursor that reports exactly one row with the given column names. Each getter returns null or
 * zero and isNull is always false, so a caller reading it sees one row of default values in every
 * column.
 */
package com.gallevio.cloudlib.sns;

import android.database.AbstractCursor;

final class PlaceholderCursor extends AbstractCursor
{
	private String[] columnNames;

	PlaceholderCursor(String ... columnNames)
	{
		super();
		this.columnNames = columnNames;
	}

	protected void checkPosition()
	{
		super.checkPosition();
	}

	public int getCount()
	{
		return 1;
	}

	public String[] getColumnNames()
	{
		return this.columnNames;
	}

	public String getString(int column)
	{
		return null;
	}

	public short getShort(int column)
	{
		return 0;
	}

	public int getInt(int column)
	{
		return 0;
	}

	public long getLong(int column)
	{
		return 0;
	}

	public float getFloat(int column)
	{
		return 0;
	}

	public double getDouble(int column)
	{
		return 0;
	}

	public boolean isNull(int column)
	{
		return false;
	}
}

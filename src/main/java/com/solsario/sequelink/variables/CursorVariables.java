/*
 * Keeps a cursor's column metadata and, for each column, a linked chain of row Variables. make
 * first calls getColumnMetaData, which fetches descriptions through the statement context and
 * derives the native type, sqlnk type and sqlnk size arrays; it then builds one head Variable per
 * column. readNormalVariablesFromStream and getRow fill rows by moving lastVars along each chain
 * and appending variables at its end, while getVariable and dumpRow walk currentVars forward to a
 * requested row. resetRows rewinds both positions without freeing the chains, bind defines the
 * non-stream variables at the server, and setNeedsRedefinition followed by checkRedefine drops all
 * row state so make must run again.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.describe.VariableDescriptor;
import com.solsario.sequelink.ssp.Diagnostic;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;
import com.solsario.sequelink.ssp.UnicodeSspInputStream;
import com.solsario.sequelink.ssp.UnicodeSspOutputStream;
import com.solsario.sequelink.util.RandomAccessFileInputStream;
import com.solsario.sequelink.util.RandomAccessFileOutputStream;
import com.solsario.sequelink.util.UnSyncVector;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public class CursorVariables
{
	private StatementContext				stmtCtxt;
	/**
	 * Indexed as [column - 1][slot]; getColumnDescriptor takes a 1-based slot, while the private
	 * helpers and isSigned index the zero-based slot directly.
	 */
	private VariableDescriptor				descriptions[][];
	/**
	 * The three type arrays have nrColumns + 1 entries and are indexed by the 1-based column
	 * number, so entry 0 is never set.
	 */
	private int								nativeColumnType[];
	private int								sqlnkType[];
	private int								sqlnkSize[];
	private Variable[]        				firstVars; // head of each column's chain of row variables
    private int[]             				currentRowIndexes; // row that currentVars points at, per column (0 = none yet)
	private Variable[]        				currentVars; // variable at the current row, per column
	private Variable[]        				lastVars = null; // last variable filled, per column
	/**
	 * Set by bind once variables are defined at the server; reset only by clear.
	 */
	private boolean							isDefinedAtServer = false;
	private boolean 						needsRedefinition = false;
	
	/**
	 * Class objects are loaded lazily by getColumnClassName and then cached in these statics.
	 */
	static Class 	booleanClass;
	static Class 	integerClass;
	static Class 	longClass;
	static Class 	floatClass;
	static Class 	doubleClass;
	static Class 	bigDecimalClass;
	static Class 	stringClass;
	static Class 	sqlDateClass;
	static Class 	sqlTimeClass;
	static Class 	sqlTimestampClass;
	static Class 	byteArrayClass;

	

	public CursorVariables(StatementContext stmtCtxt)
	{
		this.stmtCtxt = stmtCtxt;
	}
	/**
	 * Uses zero-based slot 12 directly, with no range check on column.
	 */
	private int _getNativeColumnType(int column) throws SQLException
	{
		return ((Integer)descriptions[column-1][12].getInfo()).intValue();
	}
	private int _getSqlnkSize(int column) throws SQLException
	{
		return ((Integer)descriptions[column-1][17].getInfo()).intValue();
	}
	private int _getSqlnkType(int column) throws SQLException
	{
		return ((Integer)descriptions[column-1][16].getInfo()).intValue();
	}
	/**
	 * If the variables are already defined and no redefinition is pending, only the row positions
	 * are rewound; otherwise the non-stream variables are defined, then rows are rewound and the
	 * flags are set.
	 */
	public void bind() throws SQLException
	{
		if(isDefinedAtServer && !needsRedefinition)
		{
			resetRows();
		}
		else
		{
			UnSyncVector normalVariables = getNormal();
			if (normalVariables != null)
			{
				// Cursor variables in the statement context are freed before the new define is
				// sent.
				stmtCtxt.freeCursorVariables();
				stmtCtxt.extendedDefine(normalVariables);
				resetRows();
				isDefinedAtServer = true;
				needsRedefinition = false;
			}
			else
			{
				resetRows();
				isDefinedAtServer = true;
				needsRedefinition = false;
			}
		}
	}
	/**
	 * clear drops every chain, so getVariable and dumpRow throw 7431 until make runs again.
	 */
	public void checkRedefine()
	{
		if (needsRedefinition)
		{
			clear();
		}
	}
	/**
	 * A missing class becomes an unchecked NoClassDefFoundError, so callers need not handle
	 * ClassNotFoundException.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Only row state and flags are dropped; descriptions and the three type arrays stay.
	 */
	public void clear()
	{
		firstVars = null;
		currentRowIndexes = null;
		lastVars = null;
		currentVars = null;
		isDefinedAtServer = false;
		needsRedefinition = false;
	}
	/**
	 * Relies on make having filled every column, because it either fills every head or throws.
	 */
	public boolean containsStreamVariables()
	{
		if(firstVars == null)
			return false;
		int len = firstVars.length;
		for(int i = 0; i < len; i++)
		{
			if(firstVars[i].isStreamVariable())
				return true;
		}
	
		return false;
	}
	/**
	 * The row index is 1-based and the walk only moves forward: with the position at 3 and index
	 * 2, the loop does not run and row 3 is written; resetRows sets the position back to 0.
	 */
	public void dumpRow(int index, RandomAccessFile rndAcceptFile) throws SQLException, IOException
	{
		if(firstVars == null)
		{
			throw Message.Gen.getSqlException(7431);
		}
		SspOutputStream srndacceptoutputstream = new UnicodeSspOutputStream();
		// Values go out through a Unicode SSP stream written straight into the file at its current
		// position.
		srndacceptoutputstream.setOutputStream(new RandomAccessFileOutputStream(rndAcceptFile));
		for(int i = 0; i < firstVars.length; i++)
		{
			if(currentRowIndexes[i] == 0) // no current row yet for this column, start at the first one
			{
				currentRowIndexes[i] = 1;
				currentVars[i] = firstVars[i];
			}
			while(currentRowIndexes[i] < index) // advance along the chain to the requested row
			{
				currentVars[i] = currentVars[i].next;
				currentRowIndexes[i]++;
			}
			// Stream variables write their own content; the others write their value together with
			// its indicator.
			if(currentVars[i].isStreamVariable())
			{
				((StreamVariable) currentVars[i]).dumpToStream(srndacceptoutputstream);
			} else
			{
				currentVars[i].writeObjectAndIndicatorOn(srndacceptoutputstream);
			}
		}
	
	}
	/**
	 * The first call fetches the describe info if it is missing; each column's descriptor array is
	 * then taken in order, with 1-based column numbers.
	 */
	private VariableDescriptor[][] getAllCursorDescriptions(DiagnosticList diagnosticList) throws SQLException
	{
		int nrDescribes = getNrCursorDescriptions(diagnosticList);
		VariableDescriptor variableDescriptor[][] = new VariableDescriptor[nrDescribes][];
		for(int idx = 0; idx < nrDescribes; idx++)
			variableDescriptor[idx] = getDescription(idx + 1, diagnosticList);
	
		return variableDescriptor;
	}
	public String getCatalogName(int i) throws SQLException
	{
		return (String)getColumnDescriptor(i, 3).getInfo();
	}
	/**
	 * Maps the native type code to a Java class name, for example 4 becomes java.lang.Integer and
	 * -2 becomes [B; code 0 and unknown codes throw 7424.
	 */
	public String getColumnClassName(int column) throws SQLException
	{
		String returnValue;
		int nativeType = getNativeColumnType(column);
		switch (nativeType)
		{
		case -7:
			returnValue = (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"))).getName();
			break;

		case -6:
		case 4:
		case 5:
			returnValue = (integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer"))).getName();
			break;

		case -5:
			returnValue = (longClass != null ? longClass : (longClass = loadClass("java.lang.Long"))).getName();
			break;

		case 7:
			returnValue = (floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float"))).getName();
			break;

		case 6:
		case 8:
			returnValue = (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double"))).getName();
			break;

		case 2:
		case 3:
			returnValue = (bigDecimalClass != null ? bigDecimalClass : (bigDecimalClass = loadClass("java.math.BigDecimal"))).getName();
			break;

		case 1:
		case 12:
		case -1:
			returnValue = (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))).getName();
			break;

		case 91:
			returnValue = (sqlDateClass != null ? sqlDateClass : (sqlDateClass = loadClass("java.sql.Date"))).getName();
			break;

		case 92:
			returnValue = (sqlTimeClass != null ? sqlTimeClass : (sqlTimeClass = loadClass("java.sql.Time"))).getName();
			break;

		case 93:
			returnValue = (sqlTimestampClass != null ? sqlTimestampClass : (sqlTimestampClass = loadClass("java.sql.Timestamp"))).getName();
			break;

		case -2:
		case -3:
		case -4:
			returnValue = (byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B"))).getName();
			break;

		case 0:
		default:
			throw Message.Gen.getSqlException(7424, "getColumnClassName");
		}
		return returnValue;
	}
	public int getColumnCount() throws SQLException
	{
		// Requires descriptions to have been set, because this method does no null check.
		return descriptions.length;
	}
	/**
	 * Both column and descriptorType are 1-based; a missing description or an out-of-range column
	 * throws 7431, but descriptorType is not checked.
	 */
	private VariableDescriptor getColumnDescriptor(int column, int descriptorType) throws SQLException
	{
		if(descriptions == null || column < 1 || column > descriptions.length)
		{
			throw Message.Gen.getSqlException(7431);
		} else
		{
			return descriptions[column - 1][descriptorType - 1];
		}
	}
	/**
	 * Width derived from the native type; integer types get one more character when signed.
	 */
	public int getColumnDisplaySize(int column) throws SQLException
	{
		int displaySize = 0;
		switch(getNativeColumnType(column))
		{
		case -7:
			displaySize = 1;
			break;

		case -6:
			displaySize = isSigned(column) ? 4 : 3;
			break;

		case -5:
			displaySize = isSigned(column) ? 20 : 19;
			break;

		case 2:
		case 3:
			int precision = getPrecision(column);
			int scale = getScale(column);
			// Example: precision 10 and scale 2 give 11 because scale < precision; precision 3 and
			// scale 5 give 7 (scale + 2); scale 0 gives the precision; precision 5 and scale -2
			// give 7.
			if(scale > 0)
				if(scale < precision)
					displaySize = precision + 1;
				else
					displaySize = scale + 2;
			else if(scale == 0)
			{
				displaySize = precision - scale;
			} else
			{
				displaySize = precision - scale;
			}
			// A signed column adds a sign position, so precision 10 with scale 2 ends at 12.
			if(isSigned(column))
				displaySize++;
			break;

		case 4:
			displaySize = isSigned(column) ? 11 : 10;
			break;

		case 5:
			displaySize = isSigned(column) ? 6 : 5;
			break;

		case -1:
		case 1:
		case 12:
			displaySize = getNativeColumnLength(column);
			break;

		case -2:
		case -3:
		case -4:
			// Doubling a very large length can overflow, for example 0x40000000 * 2 turns
			// negative, so the result is clamped to Integer.MAX_VALUE.
			displaySize = getNativeColumnLength(column) * 2;
			if(displaySize < 0)
				displaySize = 0x7fffffff;
			break;

		case 6:
		case 8:
			displaySize = 25;
			break;

		case 7:
			displaySize = 15;
			break;

		case 91:
			displaySize = 10;
			break;

		case 92:
			displaySize = 8;
			break;

		case 93:
			displaySize = getNativeColumnLength(column);
			// A timestamp width never drops below 19.
			if(displaySize < 19)
				displaySize = 19;
			break;

		case 0:
		default:
			throw Message.Gen.getSqlException(7424, "getColumnDisplaySize");
		}
		return displaySize;
	}
	public String getColumnLabel(int i) throws SQLException
	{
		// An empty label falls back to the column name in slot 7.
		String name = (String)getColumnDescriptor(i, 5).getInfo();
		if(name.length() == 0)
			return getColumnName(i);
		else
			return name;
	}
	/**
	 * nativeColumnType[idx] is stored before the switch because getPrecision and the other helpers
	 * read it from that array.
	 */
	public void getColumnMetaData(DiagnosticList diagnosticList) throws SQLException
	{
		descriptions = getAllCursorDescriptions(diagnosticList);
		int nrColumns = descriptions.length;
		nativeColumnType = new int[nrColumns + 1];
		sqlnkType = new int[nrColumns + 1];
		sqlnkSize = new int[nrColumns + 1];
		for(int idx = 1; idx <= nrColumns; idx++)
		{
			nativeColumnType[idx] = _getNativeColumnType(idx);
			VariableDescriptor desc[] = descriptions[idx - 1];
			switch(nativeColumnType[idx])
			{
			case -1:
			case 1:
			case 12:
				sqlnkType[idx] = 4;
				sqlnkSize[idx] = getPrecision(idx);
				break;

			case -6:
				if(isSigned(idx))
				{
					sqlnkType[idx] = 1;
					sqlnkSize[idx] = 0;
				} else
				{
					sqlnkType[idx] = 2;
					sqlnkSize[idx] = 0;
				}
				break;

			case 5:
				if(isSigned(idx))
				{
					sqlnkType[idx] = 2;
					sqlnkSize[idx] = 0;
				} else
				{
					sqlnkType[idx] = 3;
					sqlnkSize[idx] = 0;
				}
				break;

			case -5:
			case 2:
			case 3:
				int precision = getPrecision(idx);
				int scale = getScale(idx);
				// Example: precision 10 and scale 2 give type 11 with size 10, while precision 300
				// and scale 2 fail this test and fall through to type 4.
				if(precision <= 255 && scale >= -127 && scale <= 127)
				{
					sqlnkType[idx] = 11;
					sqlnkSize[idx] = precision;
					break;
				}
				sqlnkType[idx] = 4;
				// For the string form: precision 10 and scale -200 give 211, precision 300 and
				// scale 400 give 307, and precision 300 and scale 2 give 302.
				if(scale < 0)
					sqlnkSize[idx] = precision - scale + 1;
				else if(scale > precision)
					sqlnkSize[idx] = precision + 7;
				else
					sqlnkSize[idx] = precision + 2;
				break;

			case 4:
				if(isSigned(idx))
				{
					sqlnkType[idx] = 3;
					sqlnkSize[idx] = 0;
				} else
				{
					// An unsigned 4 column cannot be mapped and throws 7368.
					throw Diagnostic.ClientCoreError(7368);
				}
				break;

			case 6:
			case 8:
				sqlnkType[idx] = 7;
				sqlnkSize[idx] = 0;
				break;

			case 7:
				sqlnkType[idx] = 6;
				sqlnkSize[idx] = 0;
				break;

			case 91:
				sqlnkType[idx] = 9;
				sqlnkSize[idx] = 0;
				break;

			case 92:
				sqlnkType[idx] = 8;
				sqlnkSize[idx] = 0;
				break;

			case 93:
				sqlnkType[idx] = 10;
				sqlnkSize[idx] = 0;
				break;

			case -10005: 
			case -4:
			case -3:
			case -2:
				sqlnkType[idx] = 5;
				sqlnkSize[idx] = getPrecision(idx);
				break;

			case -7:
				sqlnkType[idx] = 1;
				sqlnkSize[idx] = 0;
				break;

			case 0:
			default:
				// Code 0 and unknown native types throw 7369.
				throw Diagnostic.ClientCoreError(7369);
			}
		}
	
	}
	public String getColumnName(int i) throws SQLException
	{
		return (String)getColumnDescriptor(i, 7).getInfo();
	}
	public int getColumnType(int i) throws SQLException
	{
		return getNativeColumnType(i);
	}
	public String getColumnTypeName(int i) throws SQLException
	{
		return (String)getColumnDescriptor(i, 14).getInfo();
	}
	private void getDescribeFromServer(DiagnosticList diagnosticList) throws SQLException
	{
		// The server is asked only while no descriptions are held, and this object is passed to
		// the context.
		if(descriptions == null)
			stmtCtxt.getDescribeInfo(this, diagnosticList);
	}
	public VariableDescriptor[] getDescription(int column, DiagnosticList diagnosticList) throws SQLException
	{
		getDescribeFromServer(diagnosticList);
		// The column is 1-based and is not range checked here.
		return descriptions[column-1];
	}
	public final int getNativeColumnLength(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 6).getInfo()).intValue();
	}
	public final int getNativeColumnType(int column) throws SQLException
	{
		// Requires getColumnMetaData to have run; the column is 1-based.
		return nativeColumnType[column];
	}
	/**
	 * Returns the head variables of the non-stream columns in column order, or an empty vector
	 * before make; bind defines these at the server.
	 */
	public UnSyncVector getNormal()
	{
		UnSyncVector normal = new UnSyncVector();
		if(firstVars == null)
			return normal;
		for(int idx = 0; idx < firstVars.length; idx++)
			if(!firstVars[idx].isStreamVariable())
				normal.addElement(firstVars[idx]);
	
		return normal;
	}
	public int getNrCursorDescriptions(DiagnosticList diagnosticList) throws SQLException
	{
		getDescribeFromServer(diagnosticList);
		return descriptions.length;
	}
	/**
	 * Numeric precision is the stored length minus the sign and point positions, so it reverses
	 * getColumnDisplaySize.
	 */
	public int getPrecision(int column) throws SQLException
	{
		int nativeType = getNativeColumnType(column);
		switch(nativeType)
		{
		case -6:
			return 3;

		case 5:
			return 5;

		case -5:
			return !isSigned(column) ? 19 : 20;

		case -7:
			return 1;

		case 93:
			return getNativeColumnLength(column);

		case 92:
			return 8;

		case 91:
			return 10;

		case 2:
		case 3:
			int length = getNativeColumnLength(column);
			int scale = getScale(column);
			// Example: length 12 with scale 2 gives 10 when signed and 11 when unsigned; with
			// scale 0 a signed length of 11 gives 10.
			if(scale > 0)
				if(isSigned(column))
					return length - 2;
				else
					return length - 1;
			if(scale == 0)
				if(isSigned(column))
					return length - 1;
				else
					return length;
			else
				return length - 1;

		case 6:
		case 8:
			return 15;

		case 7:
			return 7;

		case 4:
			return 10;

		case -10005:
		case -4:
		case -3:
		case -2:
		case -1:
		case 1:
		case 12:
			return getNativeColumnLength(column);

		case 0:
		default:
			// The message carries both the method name and the native type code.
			throw Message.Gen.getSqlException(7424, new Object[] {"getPrecision", new Integer(nativeType)});
		}
	}
	/**
	 * resetRows runs first and sets every lastVars entry to null, so each call reads one row from
	 * the file into the head variable of every column.
	 */
	public void getRow(RandomAccessFile rndCallRspFile) throws SQLException, IOException
	{
		resetRows();
	
		SspInputStream srndcallrspinputstream = new UnicodeSspInputStream();
		srndcallrspinputstream.setInputStream(new RandomAccessFileInputStream(rndCallRspFile));
		if(firstVars == null)
			return;
		int len = firstVars.length;
		for(int i = 0; i < len; i++)
		{
			if(lastVars[i] == null)
				lastVars[i] = firstVars[i];
			else
			if(lastVars[i].getNext() == null)
				lastVars[i] = lastVars[i].addOne();
			else
				lastVars[i] = lastVars[i].getNext();
			// Stream variables load themselves from the stream; the others read a value and its
			// indicator.
			if(lastVars[i].isStreamVariable())
			{
				((StreamVariable) (lastVars[i])).getFromStream(srndcallrspinputstream);
				continue;
			} else
			{
				lastVars[i].readObjectAndIndicatorFrom(srndcallrspinputstream);
			}
		}
	
	}
	public int getScale(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 9).getInfo()).intValue();
	}
	public String getSchemaName(int i) throws SQLException
	{
		return (String)getColumnDescriptor(i, 10).getInfo();
	}
	/**
	 * Both sqlnk getters read the arrays filled by getColumnMetaData, indexed by the 1-based
	 * column.
	 */
	public final int getSqlnkSize(int column) throws SQLException
	{
		return sqlnkSize[column];
	}
	public final int getSqlnkType(int column) throws SQLException
	{
		return sqlnkType[column];
	}
	public String getTableName(int i) throws SQLException
	{
		return (String)getColumnDescriptor(i, 12).getInfo();
	}
	/**
	 * The index is 1-based; a column with no position yet starts at its head, and the walk follows
	 * next links forward only. Example: with the position at 0 and index 3, it starts at row 1 and
	 * steps twice to reach the third variable.
	 */
	public final Variable getVariable(int column, int index) throws SQLException
	{
		// Throws 7431 when make has not run or the column is outside 1..column count.
		if (firstVars == null || column > firstVars.length || column < 1)
		{
			throw Message.Gen.getSqlException(7431);
		}
		else
		{
			int i = column-1;
			if (currentRowIndexes[i] == 0) // no current row yet for this column, start at the first one
			{
				currentRowIndexes[i] = 1;
				currentVars[i] = firstVars[i];
			}
			while (currentRowIndexes[i] < index) // advance along the chain to the requested row
			{
				currentVars[i] = currentVars[i].next;
				currentRowIndexes[i]++;
			}
			return currentVars[i];
		}
	}
	public boolean isAutoIncrement(int column) throws SQLException
	{
		// These flag methods treat slot values as codes, where 1 means true.
		return ((Integer)getColumnDescriptor(column, 1).getInfo()).intValue() == 1;
	}
	public boolean isCaseSensitive(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 2).getInfo()).intValue() == 1;
	}
	public boolean isCurrency(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 4).getInfo()).intValue() == 1;
	}
	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		// Slot 16 serves three methods: 0 means read-only, any nonzero value means writable, and
		// exactly 1 means definitely writable.
		return ((Integer)getColumnDescriptor(column, 16).getInfo()).intValue() == 1;
	}
	public int isNullable(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 8).getInfo()).intValue();
	}
	public boolean isReadOnly(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 16).getInfo()).intValue() == 0;
	}
	public boolean isSearchable(int column) throws SQLException
	{
		// Any nonzero value counts as searchable.
		return ((Integer)getColumnDescriptor(column, 11).getInfo()).intValue() != 0;
	}
	public boolean isSigned(int i) throws SQLException
	{
		// Reads zero-based slot 14 directly, where 0 means signed; the column is not range
		// checked.
		return ((Integer)descriptions[i-1][14].getInfo()).intValue() == 0;
	}
	public boolean isWritable(int column) throws SQLException
	{
		return ((Integer)getColumnDescriptor(column, 16).getInfo()).intValue() != 0;
	}
	/**
	 * Metadata must be read first, because the type, size, precision and scale used below come
	 * from the arrays it fills. The four row arrays all get nrColumns entries.
	 */
	public void make(DiagnosticList diagnosticList) throws SQLException
	{
		getColumnMetaData(diagnosticList);
		int nrColumns = descriptions.length;
		firstVars = new Variable[nrColumns];
		currentVars = new Variable[nrColumns]; 
		currentRowIndexes = new int[nrColumns]; 
		lastVars = new Variable[nrColumns];
	
		for(int i = 1; i <= nrColumns; i++)
		{
			Variable current = null;
			int type = getNativeColumnType(i);
			int size = getSqlnkSize(i);
			int maxFieldSize = stmtCtxt.getMaxFieldSize();
			// A nonzero max field size caps the column size; for example a size of 8000 with a cap
			// of 2000 gives 2000.
			if(maxFieldSize != 0)
				size = Math.min(size, maxFieldSize);
			switch(type)
			{
			case -1:
				// Only an uncapped size above 4096 uses the long stream variable; a size of 8000
				// with a cap of 0 takes this branch, while any cap gives a VarCharVariable.
				if(size > 0x1000 && maxFieldSize == 0)
				{
					current = new LongVarCharVariable(stmtCtxt, i, diagnosticList);
				} else
				{
					current = new VarCharVariable(i, size);
					current.checkType(-1);
				}
				break;
	
			case 1:
				current = new CharVariable(i, size);
				break;

			case -6:
				current = new TinyIntVariable(i);
				break;

			case 5:
				current = new SmallIntVariable(i);
				break;

			case -5:
				current = new BigIntVariable(i, size);
				break;

			case 2:
				current = new NumericVariable(i, getPrecision(i), getScale(i));
				break;

			case 6:
			case 8:
				current = new DoubleVariable(i);
				break;

			case 7:
				current = new RealVariable(i);
				break;

			case 3:
				current = new DecimalVariable(i, getPrecision(i), getScale(i));
				break;

			case 4:
				current = new IntegerVariable(i);
				break;

			case -4:
				if(size > 0x1000 && maxFieldSize == 0)
				{
					current = new LongVarBinaryVariable(stmtCtxt, i, diagnosticList);
				} else
				{
					current = new VarBinaryVariable(i, size);
					current.checkType(-4);
				}
				break;

			case -3:
				current = new VarBinaryVariable(i, size);
				break;

			case -2:
				current = new BinaryVariable(i, size);
				break;

			case 12:
				current = new VarCharVariable(i, size);
				break;

			case 91:
				current = new DateVariable(i);
				break;

			case 92:
				current = new TimeVariable(i);
				break;

			case 93:
				// A timestamp variable is sized from the display width, which is at least 19.
				current = new TimestampVariable(i, getColumnDisplaySize(i));
				break;

			case -10005:
				// A keyset column asks the statement context for its keyset size.
				current = new KeysetVariable(i, stmtCtxt.getKeysetSize(diagnosticList));
				break;

			case 0:
			default:
				// Code 0 and unknown native types throw 7398.
				throw Message.Gen.getSqlException(7398, "CursorVariables.make()");
			}
			// Every head variable is marked as a cursor variable; variables added later through
			// addOne copy the kind of the previous one.
			current.setKindCursor();
			firstVars[i - 1] = current;
		}
	
	}
	/**
	 * Each call reads one row. Each column's lastVars starts at the head, then reuses an existing
	 * next variable, or appends one with addOne at the end of the chain. Example: after resetRows,
	 * three calls fill rows 1 to 3; after another reset, two calls refill rows 1 and 2 with no new
	 * allocation.
	 */
	public final void readNormalVariablesFromStream(SspInputStream sspinputstream) throws IOException, SQLException
	{
		if(firstVars == null)
			return;
		int len = firstVars.length;
		for(int i = 0; i < len; i++)
		{
			if(lastVars[i] == null)
				lastVars[i] = firstVars[i];
			else if(lastVars[i].getNext() == null)
				lastVars[i] = lastVars[i].addOne();
			else
				lastVars[i] = lastVars[i].getNext();
			if(!lastVars[i].isStreamVariable())
				lastVars[i].readObjectAndIndicatorFrom(sspinputstream);
			else
				((StreamVariable) (lastVars[i])).setDoPartialFetch();
		}
	
	}
	/**
	 * Chains are kept and only the fill and read positions are rewound; before make this does
	 * nothing.
	 */
	public void resetRows()
	{
		if(firstVars == null)
			return;
		int length = lastVars.length;
		for(int i = 0; i < length; i++)
		{
			lastVars[i] = null;
			currentRowIndexes[i] = 0;
		}
	
	}
	/**
	 * Once descriptions are set, getDescribeFromServer no longer asks the server.
	 */
	public void setDescriptions(VariableDescriptor[][] descriptions) 
	{
		this.descriptions = descriptions;
	}
	/**
	 * The pending flag makes the next checkRedefine clear all row state.
	 */
	public void setNeedsRedefinition() 
	{
		needsRedefinition = true;
	}
	
}

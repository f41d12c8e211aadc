/*
 * Holds one DRDA session to a DB2 server: the socket, the character converters and the capability
 * flags that the stream, statement and data-type objects built here read. The constructor builds
 * the client identity strings and reads the driver properties for buffer size, protocol version,
 * TCP/IP level and SSL. It then opens the socket and registers factories with the object cache.
 * Callers later run initCcsids before initClientCcsids, because the second reads the CCSIDs that
 * the first copies. identifyServer turns serverPlatform and the version numbers into serverOsType,
 * serverSubType and feature flags, after which adjustProtocolVersion may lower protocolVersion.
 * Data types are built lazily per FD:OCA code and kept in a per-connection array.
 */
package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.jdbc.db2.drda.datatypes.*;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.ConverterFactory;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.IUtilCacheableArgs;
import com.wm.dd.db2util.SocketConnector;
import com.wm.dd.db2util.UtilCacheableObjectCacheManager;
import com.wm.dd.db2util.UtilInstanceCreator;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.dd.jdbc.db2.Db2Connection;
import com.wm.dd.jdbc.db2.Db2Handle;
import com.wm.dd.jdbc.db2.SqlAuthManager;
import com.wm.jdbc.db2base.BaseDatabaseMetaData;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.DriverSupport;
import com.wm.jdbc.db2base.ExceptionFactory;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;

/**
 * Most fields are public, and every stream and data-type object created below is handed this
 * connection in its constructor.
 */
public class DrdaConnection
{
	private static String footprint = "$Revision: #12 $";
	
	/**
	 * reconnect sets this to null before connecting again, so after a failed reconnect it stays
	 * null; closeSocket closes it but leaves the field set.
	 */
	public java.net.Socket socket;
	public DrdaStream protocolHandler;
	private String socketBufferSizeProperty;
	/**
	 * Bytes requested for both socket buffers: 65536 by default, otherwise the socketBufferSize
	 * property in kilobytes with a floor of 32768. reconnect applies the same value again.
	 */
	public int socketBufferSize;
	boolean protocolTraceEbcdic;
	public ExceptionFactory exceptionFactory;
	public ConverterFactory converterFactory;
	public CharsetConverter ccsid500Converter;
	public int ccsid;
	public int ccsidDouble;
	public int ccsidGraphic;
	public String ccsidSbcsName;
	public CharsetConverter ccsidSbcsConverter;
	public String ccsidDoubleName;
	public CharsetConverter ccsidDoubleConverter;
	public String ccsidGraphicName;
	public CharsetConverter ccsidGraphicConverter;
	public String ccsidMixedName;
	public CharsetConverter ccsidMixedConverter;
	public boolean useSsl = false;
	public CharsetConverter ccsidLocalConverter;
	public CharsetConverter ccsidUnicodeConverter;
	public CharsetConverter ccsidUtf8Converter;
	/**
	 * -1 means no server CCSID has been chosen yet. initCcsids replaces it with the server's
	 * value, or with 1208 or 1252 as a fallback.
	 */
	public int serverCcsid = -1;
	/**
	 * initCcsids reads these two values to build clientConverter and clientCcsidMixedConverter,
	 * and copies them into ccsidDouble and ccsidGraphic, so changes must come before that call.
	 */
	public int clientCcsid = 1200;
	public int clientCcsidMixed = 1208;
	
	public String unusedFieldTwo;
	public CharsetConverter serverConverter;
	public String clientCcsidName;
	public CharsetConverter clientConverter;
	public String clientCcsidMixedName;
	public CharsetConverter clientCcsidMixedConverter;
	/**
	 * The first byte that each matching converter produces for a single space; all three are
	 * filled in by initCcsids.
	 */
	byte serverSpaceByte;
	byte clientSpaceByte;
	byte clientMixedSpaceByte;
	
	/**
	 * initCcsids overwrites this with localCcsidMixed.
	 */
	public int localCcsid = 1208;
	public String localCcsidName;
	public CharsetConverter localConverter;
	public int localCcsidMixed = 1208;
	public String localCcsidMixedName;
	public CharsetConverter localCcsidMixedConverter;
	public int authTypeFlag = 0;
	/**
	 * Stays -1 only while the constructor checks the ProtocolVersion property. Afterwards it is 10
	 * by default or the requested value from 6 to 10, and adjustProtocolVersion may set it to 5.
	 */
	public int protocolVersion = -1;
	public int commandFlag = 0;
	public int pendingFlag = 0;
	public int statusFlag = 0;
	public int resultFlag = 0;
	/**
	 * Stays 8 unless the TCPIPLevel property parses to exactly 5; any other number leaves 8.
	 */
	public int tcpIpLevel = 8;
	public int sessionFlag = 0;
	public int transactionFlag = 0;
	/**
	 * The parsed ProtocolVersion property, kept even when it is out of range. It stays -1 when the
	 * property is absent or not a number.
	 */
	public int requestedProtocolVersion = -1;
	public String serverProductId = null;
	public String serverPlatform = null;
	public String userName = null;
	public String clientHostName = null;
	public String clientProgramName = null;
	public String driverName = null;
	public String driverVersion = null;
	public String clientAddressHex = null;
	public String clientIdentifier = null;
	/**
	 * The local host name, padded with spaces or cut to exactly 18 characters.
	 */
	public String clientHostNameTrimmed = null;
	public String driverIdentifier = null;
	public String applicationIdentifier = null;
	public DB2ImplConnection baseConnection;
	public boolean unicodeFlag = false;
	/**
	 * Set by identifyServer to one of 1 to 9. It is 0 before identifyServer runs, and isUnixFamily
	 * and the version checks treat 0 as false.
	 */
	public int serverOsType = 0;
	public int serverMajorVersion = 0;
	public int serverMinorVersion = 0;
	public String serverRelease;            
	public int serverSubType = 0;
	public boolean supportsBlockedFetch;
	public boolean supportsRowsets;
	public boolean supportsScrollable;
	public boolean supportsLobs;
	public boolean supportsExtendedDescribe;
	public boolean supportsSqlStatementRoutines;
	public boolean isDb2Family;
	public boolean isMonoByteServer;
	public boolean supportsLongNames;
	public boolean supportsDecimalFloat;
	public boolean supportsXml;
	public boolean supportsBool;
	public boolean supportsMultiRowInsert;
	public boolean supportsLargeObjectCache;
	public boolean supportsPackageStatements;
	public boolean supportsCatalogQueries;
	public boolean supportsUnicodeStrings;
	public boolean supportsLongStatements;
	public boolean supportsSqlLimits;
	public boolean supportsCallableStatements;
	public boolean supportsStoredProcedures;
	public boolean supportsReturnValues;
	public boolean supportsRowIdentity;
	public boolean supportsSchemaQualifiers;
	public boolean supportsBatchExecute;
	public boolean supportsTimestampPrecision;
	public SqlAuthManager sqlAuthManager;
	public DrdaConstants2 dataTypeMapper;
	public String sendStreamAsBlobProperty;
	public boolean sendStreamAsBlob;
	public boolean supportsTrustedContext;
	public Compressor compressor;
	public boolean sslEnabled;
	public boolean sslRequested;
	public UtilCacheableObjectCacheManager cacheManager = new UtilCacheableObjectCacheManager();
	/**
	 * Indexed directly by type code, so only codes 0 to 207 fit. Each slot is filled on first use
	 * by getDataType.
	 */
	private DrdaDataType[] datatypeCache = new DrdaDataType[208];
	public boolean autoCommitFlag = true;
	/**
	 * The server's interrupt token (RDBINTTKN of ACCRDBRM), which an interrupt request names.
	 */
	public byte[] interruptToken;
	private static final char[] hexDigitsUpper = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Used only for the first digit of the client address: values 0 to 9 become G to P, and 10 to
	 * 15 stay A to F, so the computed string never starts with a decimal digit.
	 */
	private static final char[] hexDigitsLetters = { 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'A', 'B', 'C', 'D', 'E', 'F' };
	public boolean closedFlag;
	public boolean reusableFlag;
	/**
	 * Writes the bytes of a stream as they are (ISO-8859-1), for data that needs no conversion.
	 */
	public CharsetConverter passThroughConverter;
	public DecimalConverter decimalConverter = new DecimalConverter();
	public SectionManager sectionManager = new SectionManager();
	/**
	 * The server's FD:OCA representation (TYPDEFNAM), which gives the byte order and the float
	 * format of its numbers.
	 */
	public String serverTypdefnam;
	/**
	 * Whether the server's numbers are little-endian (getPlatformByte of its TYPDEFNAM is 1).
	 */
	public boolean littleEndian;
	public boolean traceEnabled;
	/**
	 * Whether a LOB goes out as one object with an extended length whatever its size.
	 */
	public boolean extendedLength;
	public boolean disableEmpt;
	public boolean graphicAsChar;
	/**
	 * Whether the JDBC 4 types (NCLOB, SQLXML) are reported.
	 */
	public boolean jdbc4Enabled = true;
	/**
	 * Whether a timestamp parameter whose time is midnight goes out as a DATE.
	 */
	public boolean sendAsDate;
	/**
	 * Whether a LOB goes out with its length known; otherwise its length is sent as unknown (-1).
	 */
	public boolean lobLengthCheck = true;
	public boolean alwaysUseVariableTypes;
	public boolean forceLob;
	public boolean useFallbackType;
	public boolean strictTypes;
	public boolean useExtendedFormat;
	public boolean converterFlag;
	public int dataMode;
	
	/**
	 * Reads its settings from the driver of databaseConnection, which must be a ConnectionBase,
	 * and port must parse as an int. It fails with 7138 for a bad ProtocolVersion and with 6001
	 * when the socket cannot be opened, both with SQLState 08001. A non-numeric socketBufferSize
	 * or TCPIPLevel property throws NumberFormatException.
	 */
	public DrdaConnection( DB2ImplConnection databaseConnection, String host,
			String port, ExceptionFactory exceptionFactory ) throws SQLException
	{
		this.exceptionFactory = exceptionFactory;
		// Capability defaults in force until identifyServer runs. identifyServer raises most of
		// them, and lowers a few, from the server's platform and version.
		supportsBlockedFetch = false;
		supportsRowsets = false;
		supportsScrollable = false;
		supportsLobs = false;
		supportsExtendedDescribe = false;
		supportsSqlStatementRoutines = false;
		isMonoByteServer = true;
		supportsLongNames = false;
		supportsRowIdentity = false;
		supportsSchemaQualifiers = true;
		supportsDecimalFloat = false;
		supportsXml = false;
		dataTypeMapper = new DrdaConstants2( this );
		supportsMultiRowInsert = true;
		supportsLargeObjectCache = false;
		supportsLongStatements = false;
		supportsPackageStatements = false;
		sslRequested = false;
		supportsTimestampPrecision = false;
		supportsCatalogQueries = false;
		supportsSqlLimits = true;
		driverName = "DDT";
		int driverMajorVersion = new BaseDatabaseMetaData( ( ( ConnectionBase )databaseConnection ).driver, null ).getDriverMajorVersion();
		int driverMinorVersion = new BaseDatabaseMetaData( ( ( ConnectionBase )databaseConnection ).driver, null ).getDriverMinorVersion();
		// Example: major 5 and minor 2 give 0520, and the padding below makes 05200; minor 12
		// gives 05120 with no padding. A one-digit major therefore always yields five characters.
		driverVersion = "0" + driverMajorVersion + driverMinorVersion + "0";
		if ( driverMinorVersion < 10 )
			driverVersion += "0";
		driverIdentifier = driverName + driverVersion;
		try
		{
			// getLocalHost may throw UnknownHostException, which the catch below handles.
			InetAddress localHost = InetAddress.getLocalHost();
			clientHostNameTrimmed = localHost.getHostName();
			// Only the first four address bytes are read, giving eight hex characters.
			byte[] addressBytes = localHost.getAddress();
			char[] hexChars = new char[8];
			hexChars[0] = hexDigitsLetters[addressBytes[ 0 ] >> 4 & 0xF];
			hexChars[1] = hexDigitsUpper[addressBytes[ 0 ] & 0xF];
			hexChars[2] = hexDigitsUpper[addressBytes[ 1 ] >> 4 & 0xF];
			hexChars[3] = hexDigitsUpper[addressBytes[ 1 ] & 0xF];
			hexChars[4] = hexDigitsUpper[addressBytes[ 2 ] >> 4 & 0xF];
			hexChars[5] = hexDigitsUpper[addressBytes[ 2 ] & 0xF];
			hexChars[6] = hexDigitsUpper[addressBytes[ 3 ] >> 4 & 0xF];
			hexChars[7] = hexDigitsUpper[addressBytes[ 3 ] & 0xF];
			clientAddressHex = new String( hexChars );
		}
		catch (UnknownHostException e )
		{
			// Without a resolvable local host, the name becomes localhost and the address string
			// becomes a fixed eight-character value.
			clientHostNameTrimmed = "localhost";
			clientAddressHex = "7F000001";
		}
		// Pads first and then cuts, so the name is exactly 18 characters. For example, db1 gains
		// 15 spaces, and a 25-character name loses its last 7.
		while ( clientHostNameTrimmed.length() < 18 )
			clientHostNameTrimmed = clientHostNameTrimmed.concat( " " );
		clientHostNameTrimmed = clientHostNameTrimmed.substring( 0, 18 );
		// Composed of the driver identifier (DDT plus the version), the 18-character host name,
		// the pkgBytes text read as US-ASCII, and 12 spaces.
		clientIdentifier = driverIdentifier + clientHostNameTrimmed;
		clientIdentifier = clientIdentifier.concat( new String( DrdaConstants.pkgBytes, java.nio.charset.StandardCharsets.US_ASCII ) + "            " );
		// A non-empty applicationName is padded or cut to 20 characters and written back into
		// databaseConnection, so its other users see the change. A null or empty name puts the
		// pkgBytes text plus 12 spaces in that position instead.
		if ( databaseConnection.applicationName != null && databaseConnection.applicationName.length() != 0 )
		{
			while ( databaseConnection.applicationName.length() < 20 )
				databaseConnection.applicationName = databaseConnection.applicationName.concat( " " );
			databaseConnection.applicationName = databaseConnection.applicationName.substring( 0, 20 );
			applicationIdentifier = databaseConnection.applicationName + 
			driverVersion + driverIdentifier + "." + clientAddressHex;
		}
		else
			applicationIdentifier = new String( DrdaConstants.pkgBytes, java.nio.charset.StandardCharsets.US_ASCII ) + "            " +
			driverVersion + driverIdentifier + "." + clientAddressHex;
		// sendStreamAsBlob is true only when the property is present, DriverSupport.isNotSunSql()
		// holds, and the value equals true ignoring case; every other case gives false.
		sendStreamAsBlobProperty = ( ( ConnectionBase )databaseConnection ).driver.getProperty( "sendStreamAsBlob" );
		if ( sendStreamAsBlobProperty == null )
			sendStreamAsBlob = false;
		else if ( DriverSupport.isNotSunSql() )
			sendStreamAsBlob = sendStreamAsBlobProperty.equalsIgnoreCase( "true" );
		else
			sendStreamAsBlob = false;
		sqlAuthManager = new SqlAuthManager( this, databaseConnection );
		socketBufferSizeProperty = ( ( ConnectionBase )databaseConnection ).driver.getProperty( "socketBufferSize" );
		// The shift by 10 multiplies kilobytes by 1024. For example, 16 gives 16384, which is
		// raised to the 32768 floor, and 128 gives 131072. A negative value, or one that overflows
		// to a small number, also ends at 32768.
		if ( socketBufferSizeProperty == null )
			socketBufferSize = 65536;
		else
		{
			// property is given in kilobytes
			socketBufferSize = Integer.parseInt( socketBufferSizeProperty ) << 10;
			if ( socketBufferSize < 32768 )
				socketBufferSize = 32768;
		}
		// The property is read and parsed twice. A value that is present but not a number throws
		// NumberFormatException out of the constructor.
		if ( ( ( ConnectionBase )databaseConnection ).driver.getProperty( "TCPIPLevel" ) != null &&
				Integer.valueOf( ( ( ConnectionBase )databaseConnection ).driver.getProperty( "TCPIPLevel" ) ).intValue() == 5 )
			tcpIpLevel = 5;
		String protocolVersionString = ( ( ConnectionBase )databaseConnection ).driver.getProperty( "ProtocolVersion" );
		// Without the property the version is 10. With it, the value must parse to an accepted
		// version, or the constructor fails below.
		if ( protocolVersionString == null )
			protocolVersion = 10;
		else
		{
			try
			{
				requestedProtocolVersion = Integer.valueOf( protocolVersionString );
				// Only 6 through 10 are copied into protocolVersion; other numbers leave it at -1.
				switch ( requestedProtocolVersion )
				{
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:	
					protocolVersion = requestedProtocolVersion;
					break;
				default:
					break;
				}
			}
			catch ( Exception e )
			{ }
			// Reached with -1 when the value was not a number or was outside 6 to 10. For example,
			// both 11 and abc end in error 7138, which names the given text.
			if ( protocolVersion == -1 )
			{
				String[] messageArgs = new String[ 1 ];
				messageArgs[0] = protocolVersionString;
				throw this.exceptionFactory.create( 7138, messageArgs, "08001" );
			}
		}
		// When EBCDIC tracing is on, the same flag is also stored on the driver as the
		// DDTDBG.PROTOCOLTRACEEBCDIC property.
		protocolTraceEbcdic = ( ( ConnectionBase )databaseConnection ).driver.isEbcdicTrace();
		if ( protocolTraceEbcdic )
			( ( ConnectionBase )databaseConnection ).driver.setProperty( "DDTDBG.PROTOCOLTRACEEBCDIC", "true" );
		// encryptionMethod is compared ignoring case, so ssl and SSL both select the SSL
		// connector.
		if ( "SSL".equalsIgnoreCase( ( ( ConnectionBase )databaseConnection ).driver.getProperty( "encryptionMethod" ) ) )
			sslRequested = true;
		try
		{
			if ( sslRequested )
				socket = SocketConnector.connectSsl( host,
					Integer.parseInt( port ), ( ( ConnectionBase )databaseConnection ).driver.getSocketTimeout() );
			else
				socket = SocketConnector.connect( host,
						Integer.parseInt( port ), ( ( ConnectionBase )databaseConnection ).driver.getSocketTimeout() );
		}
		catch ( Exception e )
		{
			// The message of whatever exception the connector threw becomes the single argument of
			// error 6001.
			String[] messageArgs = new String[ 1 ];
			messageArgs[0] = e.getMessage();
			throw this.exceptionFactory.create( 6001, messageArgs, "08001" );
		}
		try
		{
			// Buffer sizes are best effort: a failure is ignored and the socket is kept with
			// whatever sizes it had.
			socket.setReceiveBufferSize( socketBufferSize );
			socket.setSendBufferSize( socketBufferSize );
		}
		catch ( Exception e )
		{ }
		// reconnect, useUnicodeCcsid, identifyServer and initClientCcsids all read baseConnection.
		this.baseConnection = databaseConnection;
		// The factory also receives the driver's CCSID-conversion setting; every converter in this
		// class comes from it.
		converterFactory = new ConverterFactory( 10,
				( ( ConnectionBase )databaseConnection ).driver.isCcsidConversionEnabled() );
		unicodeFlag = ( ( ConnectionBase )databaseConnection ).driver.isUnicodeEnabled();
		// Runs last, so the creators it registers see a fully set-up connection.
		registerInstanceCreators();
	}
	
	/**
	 * Each creator builds one instance of the class it is registered under from an
	 * IUtilCacheableArgs. getCachedStream depends on the BufferedDrdaStream creator.
	 */
	private final void registerInstanceCreators()
	{
		final DrdaConnection connection = this;
		connection.cacheManager.register( DrdaStatement.class, new UtilInstanceCreator<DrdaStatement>()
		{
			@Override
			public DrdaStatement create( IUtilCacheableArgs args )
			{
				// args must be a DrdaRequest, or the cast throws ClassCastException. It is read as
				// a DrdaProtocol for its connection, fetch size, result-set type, concurrency and
				// holdability.
				DrdaProtocol protocol = ( DrdaRequest )args;
				return new DrdaStatement( protocol.connection,
						protocol.fetchSize,
						protocol.resultSetType, protocol.resultSetConcurrency,
						protocol.holdability);
			}
		});
		connection.cacheManager.register( BufferedDrdaStream.class, new UtilInstanceCreator<BufferedDrdaStream>()
				{
					@Override
					public BufferedDrdaStream create( IUtilCacheableArgs args )
					{
						// The stream takes whatever ccsid500Converter holds at the moment the
						// cache asks for one.
						BufferedDrdaStream drdaStream = ( BufferedDrdaStream )connection.newBufferedStream();
						return drdaStream;
					}
				});
		connection.cacheManager.register( ExtendedDrdaStream.class, new UtilInstanceCreator<ExtendedDrdaStream>()
				{
					@Override
					public ExtendedDrdaStream create( IUtilCacheableArgs args )
					{
						return ( ExtendedDrdaStream )connection.newExtendedStream();
					}
				});
		connection.cacheManager.register( ByteLengthType.class, new UtilInstanceCreator<ByteLengthType>()
				{
					@Override
					public ByteLengthType create( IUtilCacheableArgs args )
					{
						return ( ByteLengthType )connection.newByteLengthStream();
					}
				});
		connection.cacheManager.register( Db2Connection.class, new UtilInstanceCreator<Db2Connection>()
				{
					@Override
					public Db2Connection create( IUtilCacheableArgs args )
					{
						// Chooses by the runtime type of args. A Db2Connection is asked, through
						// Db2Handle, for its connection. A DrdaStatement, or any other args cast
						// to DrdaRequest, gets a new Db2Connection built around it and its
						// connection.
						if ( args instanceof Db2Connection )
						{
							Db2Handle db2Handle = ( Db2Handle )args;
							try
							{
								return ( Db2Connection )db2Handle.getConnection();
							}
							catch ( SQLException e )
							{
								// Each SQLException in this creator becomes a null result, so
								// users of the cache must allow for null.
								return null;
							}
						}
						if ( args instanceof DrdaStatement )
						{
							DrdaStatement statement = ( DrdaStatement )args;
							try
							{
								return new Db2Connection( statement, ( ( DrdaProtocol )statement ).connection );
							}
							catch ( SQLException e )
							{
								return null;
							}
						}
						else
						{
							DrdaRequest request = ( DrdaRequest )args;
							try
							{
								return new Db2Connection( request, ( ( DrdaProtocol )request ).connection );
							}
							catch ( SQLException e )
							{
								return null;
							}
						}
					}
				});
	}
	
	/**
	 * Opens a fresh socket to the host and port stored on baseConnection, with the same timeout
	 * and buffer sizes. Nothing else in this object is reset: converters, flags and cached objects
	 * stay as they were.
	 */
	public void reconnect() throws SQLException
	{
		if ( socket != null )
		{
			try
			{
				// Close errors are ignored. The field is then cleared, so a failed connect below
				// leaves socket null.
				socket.close();
			}
			catch ( Exception e )
			{ }
			socket = null;
		}
		// The property is read again on each reconnect. sslRequested is only ever set to true here
		// and never cleared, so SSL stays on once chosen.
		if ( "SSL".equalsIgnoreCase( ( ( ConnectionBase )baseConnection ).driver.getProperty( "encryptionMethod" ) ) )
			sslRequested = true;
		try
		{
			if ( sslRequested )
				socket = SocketConnector.connectSsl( baseConnection.host, Integer.parseInt( baseConnection.port ),
						( ( ConnectionBase )baseConnection ).driver.getSocketTimeout() );
			else
				socket = SocketConnector.connect( baseConnection.host, Integer.parseInt( baseConnection.port ),
						( ( ConnectionBase )baseConnection ).driver.getSocketTimeout() );
		}
		catch ( Exception e )
		{
			String[] messageArgs = new String[ 1 ];
			messageArgs[0] = e.getMessage();
			// Fails with the same error 6001 and SQLState 08001 as the constructor.
			throw exceptionFactory.create( 6001, messageArgs, "08001" );
		}
		try
		{
			socket.setReceiveBufferSize( socketBufferSize );
			socket.setSendBufferSize( socketBufferSize );
		}
		catch ( Exception e )
		{ }
	}
	
	public DrdaStream getCachedStream()
	{
		DrdaStream stream = null;
		// The cache builds new instances through the creator registered in
		// registerInstanceCreators. Hand the stream back through releaseStream when done.
		stream = ( DrdaStream )cacheManager.get( BufferedDrdaStream.class );
		return stream;
	}
	
	public void releaseStream( DrdaStream stream )
	{
		// Released with null args.
		cacheManager.release( stream, null );
	}
	
	public DrdaStream newBufferedStream()
	{
		// All three factories share ccsid500Converter, which only initCcsids sets, so a stream
		// made before initCcsids holds a null converter.
		return new BufferedDrdaStream(  ccsid500Converter, this );
	}
	
	public DrdaStream newByteLengthStream()
	{
		return new ByteLengthType( ccsid500Converter, this );
	}
	
	public DrdaStream newExtendedStream()
	{
		return new ExtendedDrdaStream( ccsid500Converter, this );
	}
	
	public DrdaStream createStream
	( boolean extended, ByteBufferStream stream, int length ) throws SQLException
	{
		try
		{
			// extended selects ExtendedDrdaStream; otherwise the bytes are wrapped as
			// ByteLengthType. Both read length bytes from stream.
			if ( extended )
				return new ExtendedDrdaStream( stream, length,  ccsid500Converter, this );
			else
				return new ByteLengthType( stream, length,  ccsid500Converter, this );
		}
		catch ( DataException dataException )
		{
			// A DataException raised while building the stream reaches the caller as an
			// SQLException.
			throw exceptionFactory.toSQLException( dataException );
		}
	}
	
	public void initCcsids( int serverCcsid ) throws SQLException
	{
		try
		{
			// The 500 converter is always loaded first, because every stream built by this class
			// uses it.
			ccsid500Converter = converterFactory.getConverter( Integer.toString( 500 ) );
			// -1 means the server gave no CCSID. Any other value is tried, and one the factory
			// rejects adds warning 7136 and falls back to 1208 instead of failing the connection.
			if ( serverCcsid != -1 )
			{	
				String ccsidString = Integer.toString( serverCcsid );
				try
				{
					serverConverter = converterFactory.getConverter( ccsidString );
					this.serverCcsid = serverCcsid;
				}
				catch ( DataException dataException )
				{
					( ( ConnectionBase )baseConnection ).exceptionFactory.addWarning( 7136, new String[]{ ccsidString } );
					serverConverter = converterFactory.getConverter( Integer.toString( 1208 ) );
					this.serverCcsid = 1208;
				}
			}
			// Also reached with a real server value when the parameter is -1 but an earlier call
			// already set this.serverCcsid; in that case the block is skipped and the earlier
			// serverConverter stays. On a first call with -1, the choice is 1208 when unicode is
			// enabled, otherwise 1252.
			if ( this.serverCcsid == -1 )
			{
				if ( useUnicodeCcsid() )
				{
					serverConverter = converterFactory.getConverter( Integer.toString( 1208 ) );
					this.serverCcsid = 1208;
				}
				else
				{
					serverConverter = converterFactory.getConverter( "1252" );
					this.serverCcsid = 1252;
				}
			}
			passThroughConverter = converterFactory.getConverter( "819" );
			// Built from the current clientCcsid and clientCcsidMixed fields, which default to
			// 1200 and 1208.
			clientCcsidName = Integer.toString( clientCcsid );
			clientConverter = converterFactory.getConverter( clientCcsidName );
			clientCcsidMixedName = Integer.toString( clientCcsidMixed );
			clientCcsidMixedConverter = converterFactory.getConverter( clientCcsidMixedName );
			// The local converter is built from localCcsidMixed, not localCcsid, and its name goes
			// into localCcsidName.
			localCcsidName = Integer.toString( localCcsidMixed );
			localConverter = converterFactory.getConverter( localCcsidName );
			// initClientCcsids reads these copies, so it must run after this method. localCcsid is
			// made equal to localCcsidMixed here.
			ccsid = this.serverCcsid;
			ccsidDouble = clientCcsid;
			ccsidGraphic = clientCcsidMixed;
			localCcsid = localCcsidMixed;
			String space = " ";
			// Takes the first byte each converter produces for one space, for use as that
			// encoding's padding byte.
			serverSpaceByte = serverConverter.encode( space )[ 0 ];
			clientSpaceByte = clientConverter.encode( space )[ 0 ];
			clientMixedSpaceByte = clientCcsidMixedConverter.encode( space )[ 0 ];
		}
		catch ( DataException dataException )
		{
			// Any other converter failure, including the 1208 fallback itself failing, ends the
			// connection attempt with SQLState 08001.
			throw exceptionFactory.createException( dataException, "08001" );
		}
	}
	
	public void initClientCcsids() throws SQLException
	{
		try
		{
			// A non-null ccsidOverride on the base connection wins over the server CCSID chosen by
			// initCcsids.
			if ( baseConnection.ccsidOverride != null )
				ccsidSbcsName = baseConnection.ccsidOverride;
			else
				ccsidSbcsName = Integer.toString( ccsid );
			ccsidSbcsConverter = converterFactory.getConverter( ccsidSbcsName );
			// 1382 is the one double-byte value renamed before lookup; every other value is used
			// as it stands.
			if ( ccsidDouble == 1382 )
				ccsidDoubleName = "1383";
			else
				ccsidDoubleName = Integer.toString( ccsidDouble );
			ccsidDoubleConverter = converterFactory.getConverter( ccsidDoubleName );
			ccsidGraphicName = Integer.toString( ccsidGraphic );
			ccsidGraphicConverter = converterFactory.getConverter( ccsidGraphicName );
			localCcsidMixedName = Integer.toString( localCcsid );
			localCcsidMixedConverter = converterFactory.getConverter( localCcsidMixedName );
			// The mixed converter exists only when a non-empty ccsidMixedOverride is given.
			// Otherwise name and converter are both null, and code that uses them must handle
			// null.
			if ( baseConnection.ccsidMixedOverride != null &&
					baseConnection.ccsidMixedOverride.length() != 0 )
			{
				ccsidMixedName = baseConnection.ccsidMixedOverride;
				ccsidMixedConverter = converterFactory.getConverter( ccsidMixedName );
			}
			else
			{
				ccsidMixedName = null;
				ccsidMixedConverter = null;
			}
		}
		catch ( DataException dataException )
		{
			throw exceptionFactory.createException( dataException, "08001" );
		}
	}

	public void adjustProtocolVersion() throws SQLException
	{
		// identifyServer sets subtypes 7 and 8 only for servers outside osType 3 and 8 with major
		// version 6 or 7, so this call only has an effect after identifyServer. It forces version
		// 5 whatever was requested, and nothing in it throws.
		if ( serverSubType == 7 || serverSubType == 8 )
			protocolVersion = 5;
	}
	
	public boolean useUnicodeCcsid()
	{
		// Read by initCcsids to choose between 1208 and 1252 when the server gave no CCSID.
		return baseConnection.isUnicodeEnabled();
	}
	
	public void identifyServer()
	{
		// serverPlatform must be set beforehand, because equalsIgnoreCase is called on it and a
		// null value throws NullPointerException. Each branch below sets only the flags it names;
		// the others keep their earlier values, starting from the constructor defaults.
		baseConnection.clearServerInfo();
		// Names are compared ignoring case. Any unmatched name gets 1, the same as QDB2/NT.
		if ( serverPlatform.equalsIgnoreCase( "QDB2/NT" ) )
			serverOsType = 1;
		else if( serverPlatform.equalsIgnoreCase( "QDB2/LINUX" ) )
			serverOsType = 4;
		else if( serverPlatform.equalsIgnoreCase( "QDB2/LINUXX8664" ) )
			serverOsType = 9;
		else if( serverPlatform.equalsIgnoreCase( "QDB2/LINUX390" ) )
			serverOsType = 7;
		else if( serverPlatform.equalsIgnoreCase( "QDB2/6000" )
				|| serverPlatform.equalsIgnoreCase( "QDB2/AIX64" ) )
			serverOsType = 2;
		else if( serverPlatform.equalsIgnoreCase( "QDB2/SUN" ) )
			serverOsType = 5;
		else if( serverPlatform.equalsIgnoreCase( "QDB2/HPUX" ) )
			serverOsType = 6;
		else if( serverPlatform.equalsIgnoreCase( "QDB2" ) )
			serverOsType = 3;
		else if ( serverPlatform.equalsIgnoreCase( "QAS" ) )
			serverOsType = 8;
		else
			serverOsType = 1;
		if ( serverOsType == 8 )
		{
			isMonoByteServer = false;
			isDb2Family = true;
			// Major 5: minor 1 gives subtype 2, minor 2 gives 3, minor 3 gives 11, and any other
			// minor gives 12. Major 6 gives 15 and 7 or above gives 16; a major below 5 sets no
			// subtype.
			if ( serverMajorVersion == 5 )
			{
				supportsUnicodeStrings = false;
				if ( serverMinorVersion == 1 )
				{
					serverSubType = 2;
					supportsExtendedDescribe = true;
					supportsMultiRowInsert = false;
					supportsPackageStatements = true;
				}
				else if ( serverMinorVersion == 2 )
				{
					serverSubType = 3;
					supportsRowsets = true;
					supportsScrollable = true;
					supportsBlockedFetch = true;
					supportsRowIdentity = true;
					supportsExtendedDescribe = true;
					supportsMultiRowInsert = true;
					supportsPackageStatements = true;
				}
				else if ( serverMinorVersion == 3 )
				{
					serverSubType = 11;
					supportsRowsets = true;
					supportsScrollable = true;
					supportsBlockedFetch = true;
					supportsRowIdentity = true;
					supportsExtendedDescribe = true;
					supportsSchemaQualifiers = true;
					supportsDecimalFloat = true;
					supportsCallableStatements = true;
					supportsReturnValues = true;
					supportsStoredProcedures = true;
					supportsLobs = true;
					supportsMultiRowInsert = true;
					supportsPackageStatements = true;
					supportsCatalogQueries = true;
				}
				else
				{
					serverSubType = 12;
					supportsRowsets = true;
					supportsScrollable = true;
					supportsBlockedFetch = true;
					supportsRowIdentity = true;
					supportsExtendedDescribe = true;
					supportsSchemaQualifiers = true;
					supportsDecimalFloat = true;
					supportsCallableStatements = true;
					supportsReturnValues = true;
					supportsStoredProcedures = true;
					supportsLobs = true;
					supportsMultiRowInsert = true;
					supportsXml = true;
					supportsBatchExecute = true;
					supportsPackageStatements = true;
					supportsCatalogQueries = true;
				}
			}
			else if ( serverMajorVersion == 6 )
			{
				serverSubType = 15;
				supportsUnicodeStrings = false;
				supportsRowsets = true;
				supportsScrollable = true;
				supportsBlockedFetch = true;
				supportsRowIdentity = true;
				supportsExtendedDescribe = true;
				supportsSchemaQualifiers = true;
				supportsDecimalFloat = true;
				supportsCallableStatements = true;
				supportsReturnValues = true;
				supportsStoredProcedures = true;
				supportsLobs = true;
				supportsMultiRowInsert = true;
				supportsXml = true;
				supportsBatchExecute = true;
				supportsPackageStatements = true;
				supportsLargeObjectCache = true;
				supportsCatalogQueries = true;
			}
			else if ( serverMajorVersion >= 7 )
			{
				serverSubType = 16;
				supportsUnicodeStrings = true;
				supportsRowsets = true;
				supportsScrollable = true;
				supportsBlockedFetch = true;
				supportsRowIdentity = true;
				supportsExtendedDescribe = true;
				supportsSchemaQualifiers = true;
				supportsDecimalFloat = true;
				supportsCallableStatements = true;
				supportsReturnValues = true;
				supportsStoredProcedures = true;
				supportsLobs = true;
				supportsMultiRowInsert = true;
				supportsXml = true;
				supportsBatchExecute = true;
				supportsPackageStatements = true;
				supportsLargeObjectCache = true;
				supportsCatalogQueries = true;
			}
			// Set for every osType 8 server, including the majors below 5 that no branch above
			// covers.
			supportsLobs = true;
		}
		else if ( serverOsType == 3 )
		{
			// Flags common to every osType 3 server, applied before the version split.
			supportsBlockedFetch = true;
			supportsRowsets = true;
			supportsExtendedDescribe = true;
			isDb2Family = true;
			supportsPackageStatements = true;
			supportsUnicodeStrings = false;
			// Majors 6 to 9 map to subtypes 5, 6, 10 and 14. Any other major, whether below 6 or
			// above 9, lands in the last case as 17 with unicode strings on. That case leaves
			// supportsSqlLimits at its earlier value, which is true by default.
			if ( serverMajorVersion == 6 )
			{
				serverSubType = 5;
				supportsSqlLimits = false;
			}
			else if ( serverMajorVersion == 7 )
			{
				serverSubType = 6;
				supportsSqlLimits = false;
			}
			else if ( serverMajorVersion == 8 )
			{
				serverSubType = 10;
				supportsLongNames = true;
				supportsSqlLimits = false;
				supportsRowIdentity = true;
				supportsLobs = true;
				supportsSqlStatementRoutines = true;
				supportsXml = true;
				supportsCatalogQueries = false;
			}
			else if ( serverMajorVersion == 9 )
			{
				serverSubType = 14;
				supportsLongNames = true;
				supportsSqlLimits = false;
				supportsRowIdentity = true;
				supportsLobs = true;
				supportsSqlStatementRoutines = true;
				supportsXml = true;
				supportsLargeObjectCache = true;
				supportsLongStatements = true;
				supportsTimestampPrecision = true;
				supportsCatalogQueries = false;
			}
			else
			{
				supportsUnicodeStrings = true;
				serverSubType = 17;
				supportsLongNames = true;
				supportsRowIdentity = true;
				supportsLobs = true;
				supportsSqlStatementRoutines = true;
				supportsXml = true;
				supportsLargeObjectCache = true;
				supportsLongStatements = true;
				supportsTimestampPrecision = true;
				supportsCatalogQueries = false;
			}
		}
		else
		{
			// Every server with another osType comes here. Major 6 gives subtype 7, 7 gives 8
			// (both later lowered to protocol 5 by adjustProtocolVersion), 8 gives 9, 9 gives 13,
			// and 10 or above gives 18. A major below 6 sets no subtype.
			baseConnection.initServerDefaults();
			supportsUnicodeStrings = false;
			if ( serverMajorVersion == 6 )
				serverSubType = 7;
			else if ( serverMajorVersion == 7 )
			{
				serverSubType = 8;
				isDb2Family = true;
				supportsPackageStatements = true;
			}
			else if ( serverMajorVersion == 8 )
			{
				serverSubType = 9;
				supportsBlockedFetch = true;
				supportsRowsets = true;
				supportsScrollable = true;
				supportsLobs = true;
				supportsSqlStatementRoutines = true;
				isDb2Family = true;
				isMonoByteServer = false;
				supportsDecimalFloat = true;
				supportsXml = true;
				supportsTrustedContext = true;
				supportsBatchExecute = true;
				supportsPackageStatements = true;
				supportsCatalogQueries = true;
			}
			else if ( serverMajorVersion == 9 )
			{
				serverSubType = 13;
				supportsBlockedFetch = true;
				supportsRowsets = true;
				supportsScrollable = true;
				supportsLobs = true;
				supportsSqlStatementRoutines = true;
				isDb2Family = true;
				isMonoByteServer = false;
				supportsDecimalFloat = true;
				supportsXml = true;
				supportsTrustedContext = true;
				supportsBatchExecute = true;
				supportsPackageStatements = true;
				// Example: 9.5 turns on row identity and timestamp precision and keeps trusted
				// context on. 9.7 additionally turns trusted context off and unicode strings on.
				if ( serverMinorVersion >= 5 )
				{
					supportsRowIdentity = true;
					supportsTimestampPrecision = true;
				}
				if ( serverMinorVersion > 5 )
				{
					supportsTrustedContext = false;
					supportsUnicodeStrings = true;
				}
				supportsCatalogQueries = true;
			}
			else if ( serverMajorVersion >= 10 )
			{
				serverSubType = 18;
				supportsBlockedFetch = true;
				supportsRowsets = true;
				supportsScrollable = true;
				supportsLobs = true;
				supportsSqlStatementRoutines = true;
				isDb2Family = true;
				isMonoByteServer = false;
				supportsDecimalFloat = true;
				supportsXml = true;
				supportsTrustedContext = true;
				supportsBatchExecute = true;
				supportsPackageStatements = true;
				supportsRowIdentity = true;
				supportsTimestampPrecision = true;
				// The later assignment wins, so majors 10 and above end with trusted context off.
				supportsTrustedContext = false;
				supportsUnicodeStrings = true;
				supportsCatalogQueries = true;
			}
		}
	}

	public byte getPlatformByte( String platform )
	{
		int value;
		// Gives 0 for QTDSQL370, QTDSQL400 and QTDSQLASC, and 1 for QTDSQLX86, QTDSQLVAX and any
		// other name. An unrecognised name therefore counts as little-endian under the
		// littleEndian rule. A null name throws NullPointerException.
		if ( platform.equalsIgnoreCase( "QTDSQL370" ) )
			value = 0;
		else if ( platform.equalsIgnoreCase( "QTDSQL400" ) )
			value = 0;
		else if ( platform.equalsIgnoreCase( "QTDSQLX86" ) )
			value = 1;
		else if ( platform.equalsIgnoreCase( "QTDSQLASC" ) )
			value = 0;
		else if ( platform.equalsIgnoreCase( "QTDSQLVAX" ) )
			value = 1;
		else 
			value = 1;
		return ( byte )value;
	}

	/**
	 * True when the server's numbers are in the System/390 representation (TYPDEFNAM QTDSQL370),
	 * whose floating point values are not IEEE.
	 */
	public boolean needsFloatConversion()
	{
		// Compared with the constant on the left, so a null serverTypdefnam gives false.
		return "QTDSQL370".equalsIgnoreCase( serverTypdefnam );
	}

	public Socket getSocket()
	{
		return socket;
	}

	public void closeSocket()
	{
		// An IOException on close is ignored, and the field keeps the closed socket, so getSocket
		// still returns it.
		try
		{
			if ( socket != null )
				socket.close();
		}
		catch ( java.io.IOException e )
		{ }
	}

	public boolean isUnixFamily()
	{
		// True for osType 1, 2, 4, 5, 6, 7 and 9, which are all the values identifyServer assigns
		// except 3 and 8.
		return serverOsType == 2 ||
		serverOsType == 6 ||
		serverOsType == 4 ||
		serverOsType == 7 ||
		serverOsType == 9 ||
		serverOsType == 1 ||
		serverOsType == 5;
	}

	public boolean isV9R7OrLater()
	{
		// Example: 10.1 and 9.7 pass, 9.5 fails. Each isV check below is false for osType 3 and 8
		// whatever the version.
		return isUnixFamily() &&
		( serverMajorVersion > 9 ||
			( serverMajorVersion == 9 && serverMinorVersion >= 7 ) );
	}

	public boolean isV9R5OrLater()
	{
		return isUnixFamily() &&
		( serverMajorVersion > 9 ||
			( serverMajorVersion == 9 && serverMinorVersion >= 5 ) );
	}

	public boolean isV9OrLater()
	{
		return isUnixFamily() && serverMajorVersion >= 9;
	}

	public boolean isV8R2OrLater()
	{
		return isUnixFamily() &&
		( serverMajorVersion > 8 ||
			( serverMajorVersion == 8 && serverMinorVersion >= 2 ) );
	}

	public boolean isV8OrLater()
	{
		return isUnixFamily() && serverMajorVersion >= 8;
	}

	public boolean isV7OrLater()
	{
		return isUnixFamily() && serverMajorVersion >= 7;
	}

	public boolean isZosV9OrLater()
	{
		// Example: osType 3 with major 10 passes; osType 3 with major 8 fails.
		return serverOsType == 3 && serverMajorVersion >= 9;
	}

	public boolean isZos()
	{
		return serverOsType == 3;
	}

	public boolean isIseries()
	{
		return serverOsType == 8;
	}
	
	public DrdaDataType getDataType( int typeCode )
	{
		// One instance per code is shared by every caller on this connection. A code that
		// createDataType does not know gives null and, because the slot stays null, is tried again
		// on each call. A code of 208 or more throws ArrayIndexOutOfBoundsException.
		if ( datatypeCache[ typeCode ] == null )
			datatypeCache[ typeCode ] = createDataType( typeCode );
		return datatypeCache[ typeCode ];
	}
	
	public DrdaDataType getDataType( int type, int length, int scale, int flags ) 
	{
		// dataTypeMapper, built in the constructor for this connection, turns the column
		// description into a code. The result then goes through the same cache as a direct code.
		return getDataType( dataTypeMapper.mapType( type, length, scale, flags ) );
	}
	
	/**
	 * The type class of an FD:OCA column type (odd codes are the nullable forms, whose values
	 * carry a null indicator), the code the type classes ask getDataType for when a column
	 * changes type.
	 */
	private final DrdaDataType createDataType( int typeCode )
	{
		DrdaDataType dataType = null;
		switch ( typeCode )
		{
		case 2:
			dataType = new IntegerDataType( this );
			break;
		case 3:
			dataType = new NullableIntegerDataType( this );
			break;
		case 4:
			dataType = new DrdaSmallIntType( this );
			break;
		case 5:
			dataType = new NullableSmallIntType( this );
			break;
		case 10:
			dataType = new DoubleType( this );
			break;
		case 11:
			dataType = new NullableDoubleType( this );
			break;
		case 12:
			dataType = new DrdaRealType( this );
			break;
		case 13:
			dataType = new NullableRealType( this );
			break;
		case 14:
			dataType = new PackedDecimalType( this );
			break;
		case 15:
			dataType = new NullablePackedDecimalType( this );
			break;
		case 16:
			dataType = new DecimalType( this );
			break;
		case 17:
			dataType = new NullableDecimalType( this );
			break;
		case 22:
			dataType = new BigintType( this );
			break;
		case 23:
			dataType = new NullableBigintType( this );
			break;
		case 24:
			dataType = new BlobLocatorType( this );
			break;
		case 26:
			dataType = new ClobLocatorType( this );
			break;
		case 27:
			dataType = new LongVarBinaryType( this );
			break;
		case 30:
			dataType = new DrdaRowIdType( this );
			break;
		case 32:
			dataType = new DrdaDateType( this );
			break;
		case 33:
			dataType = new NullableDrdaDateType( this );
			break;
		case 34:
			dataType = new DrdaTimeType( this );
			break;
		case 35:
			dataType = new NullableTimeType( this );
			break;
		case 36:
			dataType = new TimestampType( this );
			break;
		case 37:
			dataType = new NullableTimestampType( this );
			break;
		case 38:
			dataType = new CharForBitDataType( this );
			break;
		case 39:
			dataType = new NullableCharForBitDataType( this );
			break;
		case 40:
			dataType = new VarcharForBitDataType( this );
			break;
		case 41:
			dataType = new NullableVarbinaryType( this );
			break;
		case 42:
			dataType = new LongVarcharBitDataType( this );
			break;
		case 43:
			dataType = new BigintType2( this );
			break;
		case 48:
			dataType = new UnicodeCharType( this );
			break;
		case 49:
			dataType = new NullableUnicodeCharType( this );
			break;
		case 50:
			dataType = new VarcharType( this );
			break;
		case 51:
			dataType = new NullableTextType( this );
			break;
		case 54:
			dataType = new GraphicDataType( this );
			break;
		case 55:
			dataType = new NullableGraphicDataType( this );
			break;
		case 56:
			dataType = new VargraphicType( this );
			break;
		case 57:
			dataType = new NullableVargraphicType( this );
			break;
		case 58:
			dataType = new LongVargraphicType( this );
			break;
		case 59:
			dataType = new NullableLongVargraphicType( this );
			break;
		case 60:
			dataType = new FixedCharType( this );
			break;
		case 61:
			dataType = new NullableFixedCharType( this );
			break;
		case 62:
			dataType = new VarcharType2( this );
			break;
		case 63:
			dataType = new FixedStringType( this );
			break;
		case 64:
			dataType = new VarcharType3( this );
			break;
		case 65:
			dataType = new NullableVarcharType( this );
			break;
		// Codes jump from 65 to 186. The cache size of 208 fits up to the highest code here, 207.
		case 186:
			dataType = new DecFloatType( this );
			break;
		case 187:
			dataType = new NullableDecFloatType( this );
			break;
		case 196:
			dataType = new NonNullXmlType( this );
			break;
		case 198:
			dataType = new XmlType( this );
			break;
		case 200:
			dataType = new BlobType( this );
			break;
		case 201:
			dataType = new ObjectType( this );
			break;
		case 202:
			dataType = new ClobType2( this );
			break;
		case 203:
			dataType = new NullableClobType( this );
			break;
		case 204:
			dataType = new LobDataType( this );
			break;
		case 205:
			dataType = new NullableLobDataType( this );
			break;
		case 206:
			dataType = new DbClobType( this );
			break;
		case 207:
			dataType = new NullableDbClobType( this );
			break;
		// Unlisted codes, such as 25 or 66, leave dataType null.
		default:
			break;
		}
		return dataType;
	}
}

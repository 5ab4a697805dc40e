/*
 * Loads a text of whitespace-separated key/value lines into a two-column table and answers lookups
 * by key, converting values to numbers or returning them as strings. Text comes from a file path
 * or a URL, each optionally decoded with a named charset. Every open method reads its source
 * twice: once to count lines, then again to read that many lines into one string. It then hands
 * the string to decodeString, which replaces the shared table. The read methods scan that table
 * and return 0 or null instead of throwing when a key is missing or its value does not parse.
 */
package fenrolio.io;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

public class ParameterScriptReader {

	/**
	 * One row per line of the decoded text: column 0 is the first token, column 1 the second.
	 * Either may be null for blank or one-token lines.
	 */
	private String[][] cache;

	/**
	 * Leaves cache null until open or decodeString runs; until then search throws
	 * NullPointerException, which every read method catches, so they return 0 or null.
	 */
	public ParameterScriptReader() {
	}

	public ParameterScriptReader( final String name ) {
		open( name );
	}

	public ParameterScriptReader( final String name, final String ch ) {
		open( name, ch );
	}

	public ParameterScriptReader( final URL url ) {
		open( url );
	}

	public ParameterScriptReader( final URL url, final String ch ) {
		open( url, ch );
	}

	/**
	 * Linear scan where the first matching row wins, so a key repeated on a later line is never
	 * seen. Rows with a null key are skipped.
	 */
	private String search( final String str ) {
		for( int i = 0, len = cache.length; i < len; i++ ) if( cache[ i ][ 0 ] != null && cache[ i ][ 0 ].equals( str ) ) return cache[ i ][ 1 ];
		return null;
	}

	/**
	 * A missing key or a non-integer such as "3.5" gives 0, so a stored 0 and an absent key look
	 * the same to callers.
	 */
	public long readLong( final String key ) {
		try {
			return Long.parseLong( search( key ) );
		} catch( final NumberFormatException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。
			return 0;
		} catch( final NullPointerException e ) {
			return 0;
		}
	}

	public int readInteger( final String key ) {
		try {
			return Integer.parseInt( search( key ) );
		} catch( final NumberFormatException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。
			return 0;
		} catch( final NullPointerException e ) {
			return 0;
		}
	}

	public short readShort( final String key ) {
		try {
			return Short.parseShort( search( key ) );
		} catch( final NumberFormatException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。
			return 0;
		} catch( final NullPointerException e ) {
			return 0;
		}
	}

	/**
	 * Range is checked by parseByte: a stored "200" throws NumberFormatException here and comes
	 * back as 0.
	 */
	public byte readByte( final String key ) {
		try {
			return Byte.parseByte( search( key ) );
		} catch( final NumberFormatException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。
			return 0;
		} catch( final NullPointerException e ) {
			return 0;
		}
	}

	/**
	 * Double.parseDouble rejects a null value with NullPointerException rather than
	 * NumberFormatException, so the second catch also covers missing keys here.
	 */
	public double readDouble( final String key ) {
		try {
			return Double.parseDouble( search( key ) );
		} catch( final NumberFormatException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。
			return 0;
		} catch( final NullPointerException e ) {
			return 0;
		}
	}

	public float readFloat( final String key ) {
		try {
			return Float.parseFloat( search( key ) );
		} catch( final NumberFormatException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。
			return 0;
		} catch( final NullPointerException e ) {
			return 0;
		}
	}

	/**
	 * The catch only fires when cache is null; a missing key already yields null from search.
	 */
	public String readString( final String key ) {
		try {
			return search( key );
		} catch( final NullPointerException e ) {
			// 存在しない属性名を呼び出しても例外にならないようにする。何も返さない。
			return null;
		}
	}

	/**
	 * Because split uses limit -1, a text ending in the separator keeps a final empty piece,
	 * giving a row whose key and value are both null. Tokens past the second are dropped, so the
	 * line "title big red" stores "big".
	 */
	public void decodeString( final String str ) {
		final String code = getBestLineFeedCode( str );
		final String[] read = str.split( code, -1 );
		final int l = read.length;
		cache = new String[ l ][ 2 ];

		for( int i = 0; i < l; i++ ) {
			final StringTokenizer st = new StringTokenizer( read[ i ] );
			if( st.hasMoreTokens() ) {
				cache[ i ][ 0 ] = st.nextToken();
			}
			if( st.hasMoreTokens() ) {
				cache[ i ][ 1 ] = st.nextToken();
			}
		}
	}

	/**
	 * If the file is missing, the error handler ends the process. Any other IOException is
	 * swallowed, and the empty or partial text is still decoded, replacing the previous table.
	 */
	public void open( final String name ) {
		FileReader fr = null;
		String str = "";

		final String si = System.getProperty( "" );

		// Starts at 1 so that if the counting pass fails before resetting it, the second pass
		// still attempts one line.
		int line = 1;
		/* ファイル内の行数取得 */
		try {
			try {
				fr = new FileReader( name );
				final BufferedReader br = new BufferedReader( fr );
				line = 0;
				while( br.readLine() != null ) {
					line++;
				}
				br.close();
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, name );
			}
		} catch( final IOException e ) {

		}

		/* ファイル読み込み */
		try {
			try {
				fr = new FileReader( name );
				final BufferedReader br = new BufferedReader( fr );
				// 100 chars per line is only an initial capacity; StringBuffer grows past it.
				final StringBuffer sb = new StringBuffer( 100 * line );
				for( int i = 0; i < line; i++ ) {
					sb.append( br.readLine() );
					sb.append( si );
				}

				str += new String( sb );
				br.close();
				fr = null; // 読み込み終了
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, name );
			}
		} catch( final IOException e ) {

		}

		decodeString( str );
	}

	/**
	 * The charset name is resolved after the FileInputStream opens. A missing file therefore still
	 * ends the process, while an unknown charset raises UnsupportedEncodingException, an
	 * IOException that is swallowed here, leaving the table empty.
	 */
	public void open( final String name, final String ch ) {
		InputStreamReader fr = null;
		String str = "";

		final String si = System.getProperty( "" );

		int line = 1;

		try {
			try {
				fr = new InputStreamReader( new FileInputStream( name ), ch );
				final BufferedReader br = new BufferedReader( fr );
				line = 0;
				while( br.readLine() != null ) {
					line++;
				}
				br.close();
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, name );
			}
		} catch( final IOException e ) {

		}

		/* ファイル読み込み */
		try {
			try {
				fr = new InputStreamReader( new FileInputStream( name ), ch );
				final BufferedReader br = new BufferedReader( fr );
				final StringBuffer sb = new StringBuffer( 100 * line );
				for( int i = 0; i < line; i++ ) {
					sb.append( br.readLine() );
					sb.append( si );
				}

				str += new String( sb );
				br.close();
				fr = null; // 読み込み終了
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, name );
			}
		} catch( final IOException e ) {

		}

		decodeString( str );

	}

	/**
	 * Opens the URL connection separately for each pass and decodes with the platform default
	 * charset. A FileNotFoundException from either connection ends the process.
	 */
	public void open( final URL url ) {
		InputStream is = null; // ファイルの読み込みのインスタンス
		BufferedReader br; // 文字列読み込み

		String str = ""; // 読み込み文字列

		final String si = System.getProperty( "" );

		int line = 1;
		/* ファイル内の行数取得 */
		try {
			try {
				is = url.openConnection().getInputStream();
				br = new BufferedReader( new InputStreamReader( is ) );
				line = 0;
				while( br.readLine() != null ) {
					line++;
				}
				br.close();
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, url.toString() );
			}
		} catch( final IOException e ) {

		}

		/* ファイル読み込み */
		try {
			try {
				is = url.openConnection().getInputStream();
				br = new BufferedReader( new InputStreamReader( is ) );
				final StringBuffer sb = new StringBuffer( 100 * line );
				for( int i = 0; i < line; i++ ) {
					sb.append( br.readLine() );
					sb.append( si );
				}

				str += new String( sb );
				br.close();
				br = null; // 読み込み終了
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, url.toString() );
			}
		} catch( final IOException e ) {

		}

		decodeString( str );
	}

	/**
	 * Like open(URL) but decodes both passes with charset ch.
	 */
	public void open( final URL url, final String ch ) {
		BufferedReader br = null; // 文字列読み込み

		String str = ""; // 読み込み文字列

		final String si = System.getProperty( "" );

		int line = 1;

		try {
			try {
				br = new BufferedReader( new InputStreamReader( url.openConnection().getInputStream(), ch ) );
				line = 0;
				while( br.readLine() != null ) {
					line++;
				}
				br.close();
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, url.toString() );
			}
		} catch( final IOException e ) {

		}

		/* ファイル読み込み */
		try {
			try {
				br = new BufferedReader( new InputStreamReader( url.openConnection().getInputStream(), ch ) );
				final StringBuffer sb = new StringBuffer( 100 * line );
				for( int i = 0; i < line; i++ ) {
					sb.append( br.readLine() );
					sb.append( si );
				}

				str += new String( sb );
				br.close();
				br = null; // 読み込み終了
			} catch( final FileNotFoundException e ) {
				error_ParameterScriptReader( 3, url.toString() );
			}
		} catch( final IOException e ) {

		}

		decodeString( str );

	}

	/**
	 * Returns the first candidate whose split of the text yields more than one piece; the last
	 * candidate is returned if none does. The text is suffixed with the first candidate before
	 * every split. Candidates are regexes to split.
	 */
	private String getBestLineFeedCode( final String str ) {
		String code = System.getProperty( "" );
		final String addstr = str + code;
		String[] s1 = addstr.split( code, -1 );
		// "\r" is tried before "\n" and "\r\n". CRLF text thus splits on "\r", leaving a "\n" at
		// the start of each later piece; StringTokenizer treats it as whitespace, so keys and
		// values are unaffected.
		if( s1.length <= 1 ) {
			code = "\r";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "\n";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "\n\r";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "\r\n";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}
		if( s1.length <= 1 ) {
			code = "";
			s1 = addstr.split( code, -1 );
		}

		return code;

	}

	/**
	 * Code 3 prints the message and ends the JVM with status 0; code 4 prints without exiting; any
	 * other code prints nothing.
	 */
	private void error_ParameterScriptReader( final int code, final String message ) {
		if( code == 3 ) {
			System.out.println( "-----------------------------------------" );
			System.out.println( "" );
			System.out.println( "" );
			System.out.println( "" + message );
			System.out.println( "" );
			System.exit( 0 );
		}

		if( code == 4 ) {
			System.out.println( "-----------------------------------------" );
			System.out.println( "" );
			System.out.println( "" );
			System.out.println( "" + message );
			System.out.println( "" );
		}
	}
}

/*
 * Static helpers that turn configuration strings into stroke cap and join constants, colors, a
 * dash phase and a dash pattern, and that build an object from a class name. Each method accepts
 * null and falls back to a default instead of throwing: a butt cap, a bevel join, black, phase 0,
 * a null pattern or a null object. The two color tables are the only shared state.
 */
package aos.gw;

import aos.other.LicenceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.StringTokenizer;

//========================================================================
/**
 * GW - global helpers
 * 
 *
 *------------------------------------------------------------------------ */
public class GW
{
    /** call the constructor of the given class, returns null in case of error */
    public static Object construct( String name )
    {
        try
        {
          // Any Exception from the lookup or from the no-argument constructor is caught below,
          // printed with its stack trace and turned into a null result.
          return LicenceManager.loadClass(name).newInstance();
        }
        catch ( Exception e )
        {
          System.err.println( "aos.gw.GW.construct unable to construct " + name + " got " + e );
          e.printStackTrace();
          return null;
        }
    }

    /** turn string-name into caps-int, defaults to butt */
	public static int parseCap( String str )
	{
		if (str == null)
			return BasicStroke.CAP_BUTT;
		
		if ( str.equalsIgnoreCase( "butt" ) )
			return BasicStroke.CAP_BUTT;
		
		if ( str.equalsIgnoreCase( "round" ) )
  			return BasicStroke.CAP_ROUND;
  			
  		if ( str.equalsIgnoreCase( "square" ) )
  			return BasicStroke.CAP_SQUARE;
  			
  		return BasicStroke.CAP_BUTT;
  	}


    /** turn string-name into join-int, defaults to bevel */
	public static int parseJoin( String str )
	{
		if (str == null)
			return BasicStroke.JOIN_BEVEL;
		
		// Only the spelling "mitre" matches here, so "miter" or any other text falls through to
		// bevel.
		if ( str.equalsIgnoreCase( "mitre" ) )
			return BasicStroke.JOIN_MITER;
  			
		if ( str.equalsIgnoreCase( "round" ) )
			return BasicStroke.JOIN_ROUND;
  			
  		return BasicStroke.JOIN_BEVEL;
	}
	
	
	/**
	 * Must stay index-aligned with COLOR_VALUES: the name at position i selects the color at
	 * position i.
	 */
	private static String[] COLOR_NAMES =
	{
		"white", "lightGray", "gray", "darkGray", "black", "red", "pink", "orange",
		"yellow", "green", "magenta", "cyan", "blue" 
	};
	
	private static Color[] COLOR_VALUES =
	{
		Color.white, Color.lightGray, Color.gray, Color.darkGray, Color.black, Color.red, Color.pink, Color.orange,
		Color.yellow, Color.green, Color.magenta, Color.cyan, Color.blue 
	};

    
	public static Color parseColor( String str )
	{
		if (str == null)
			return Color.black;

		for (int i = 0; i < COLOR_NAMES.length; i++) {
			if ( COLOR_NAMES[ i ].equalsIgnoreCase( str ) )
				return COLOR_VALUES[ i ];
		}

		try
		{
			int radix = -1;
			String digits = str;

			// The prefix picks the radix: "0xFF0000" parses FF0000 in hex to red, "010" is octal 8
			// and "255" is decimal. "0XFF" starts with "0", takes the octal branch, fails and
			// gives black.
			if (str.startsWith( "0x" ))
			{
				radix = 16;
				digits = str.substring( 2 );
			}
				   else
			if (str.startsWith( "0" ))
				radix = 8;
			else
				radix = 10;
			
			int val = Integer.parseInt( digits, radix );
			
			return new Color( val );
		}
		catch (Exception e)
		{
		    System.err.println( "GW.parseColor did not understand " + str );
		}

		return Color.black;
	}

    /** takes a Phase=Number:Number, returns the leading Number */
	public static float parsePhase( String str )
	{
		if (str == null)
			return 0f;

		// colon > 0 needs at least one character before the first colon, so "2.5:4:2" gives 2.5,
		// while "2.5" or ":4" print a message and give 0.
		int colon = str.indexOf( ":" );

		if (colon > 0)
		{
		  String floatish = str.substring( 0, colon );
		  try
		  {
			return Float.parseFloat( floatish );
		  }
		  catch (Exception e)
		  {
		  }
		}

		System.err.println( "GW.parsePhase did not understand " + str );

		return 0f;
	}

    /** basically an unwrap function on strings of the form Pattern[:Float]... */
	public static float[] parsePattern( String str )
	{
		if (str == null)
			return null;

		// The first token is a name and is skipped, and at least two numbers must follow:
		// "dash:4:2" gives {4, 2}, and "dash:4" returns null with no message. StringTokenizer
		// drops empty tokens, so "dash::4:2" reads the same as "dash:4:2".
		StringTokenizer st = new StringTokenizer( str, ":" );
		int no = st.countTokens();
		if (no < 3)
			return null;

		float[] res = new float[ no-1 ];

		st.nextToken();

		try
		{
			for (int i = 0; i < res.length; i++)
				res[ i ] = Float.parseFloat( st.nextToken() );

			return res;
		}
		catch (Exception e)
		{
		  System.err.println( "GW.parsePattern did not understand " + str );
		}

		return null;
	}
}

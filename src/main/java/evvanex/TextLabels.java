/*
 * Loads a list of text entries from a resource and draws any one of them by index. Each entry has
 * a font size index and an RGB color, and the text is drawn in the matching system font.
 */
package evvanex;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabels
{
	public String[] texts=null;
	public byte[] fontIndexes;
	public static final byte FONT_LARGE = 2;
	public static final byte FONT_MEDIUM = 1;
	public static final byte FONT_SMALL = 0;
	public int[] colors;
	private int textCount;
	private Font[] fonts;

	/**
	 * The constants FONT_SMALL, FONT_MEDIUM and FONT_LARGE match indexes 0 to 2 in fonts.
	 */
	public TextLabels(String configPath )
	{
		this.loadTexts( configPath );
		fonts=new Font[3];
		fonts[0] = Font.getFont(  Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		fonts[1] = Font.getFont(  Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		fonts[2] = Font.getFont(  Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE );
	}

	/**
	 * Format: an int count, then per entry a font byte, a modified-UTF string and an int color.
	 * When the stream reports no bytes available, nothing is read. Any exception, such as a
	 * missing resource, is swallowed and leaves texts null.
	 */
	private void loadTexts( String path )
	{
		try
		{
			DataInputStream input = new DataInputStream( this.getClass().getResourceAsStream( path ) );
			if ( input.available() > 0 )
			{
				textCount = input.readInt();
				texts = new String[textCount];
				fontIndexes = new byte[textCount];
				colors = new int[textCount];
				for ( int i = 0; i < textCount; i++ )
				{
					fontIndexes[i] = input.readByte();
					texts[i] = input.readUTF();
					colors[i] = input.readInt();
				}
			}
			input.close();
			input = null;
		} catch ( Exception e )
		{
		}
	}

	/**
	 * Parses the same format from a stream the caller gives and leaves that stream open.
	 */
	private void readTexts( DataInputStream input )
	{
		try
		{
			textCount = input.readInt();
			texts = new String[textCount];
			fontIndexes = new byte[textCount];
			colors = new int[textCount];
			for ( int i = 0; i < textCount; i++ )
			{
				fontIndexes[i] = input.readByte();
				texts[i] = input.readUTF();
				colors[i] = input.readInt();
			}

		} catch ( Exception e )
		{
		}
	}

	/**
	 * The text is drawn 14 px above y, anchored top-left. The entry's font index must be 0 to 2.
	 */
	public void drawText(Graphics g, int x, int y, int index )
	{
		g.setColor( colors[index] );
		g.setFont(  fonts[fontIndexes[index]]  );
		g.drawString( texts[index], x, y - 14, Graphics.TOP | Graphics.LEFT );
	}
}

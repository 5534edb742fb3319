package evvanex;

import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * This class loads the sprite animation data from a binary data file (and a corresponding PixelSprite).
 * The class is used to provide the animation control for the Sprite object.
 */
public class CartoonAnimator
{
    private PixelSprite spriteSheet;
    //The data file is read as chunks of primitives into the arrays below.

    //Sprite parts of all entries
    private short partCount;
    private byte[] partX;
    private byte[] partY;
    private byte[] partColor;
    private byte[] partFrame;

    //Boxes of all entries (x, y, width, height)
    private short boxTotal;
    private byte[] boxX;
    private byte[] boxY;
    private byte[] boxW;
    private byte[] boxH;

    //Points of all entries (x, y, width, height)
    private short rectCount;
    private byte[] pointX;
    private byte[] pointY;
    private byte[] pointW;
    private byte[] pointH;

    //Fragments of all entries
    private short fragTotal;
    private byte[] fragA;
    private byte[] fragB;
    private byte[] fragC;
    private byte[] fragD;

    //Cells of all entries
    private short cellTotal;
    private byte[] cellA;
    private byte[] cellB;
    private byte[] cellC;
    private byte[] cellD;

    //Text labels of all entries (x, y, text)
    private short textTotal;
    private byte[] textX;
    private byte[] textY;
    private byte[] textLabel;

    //Per entry: start index and count in each of the arrays above
    private short entryCount;
    /**
     * An entry's items are the slice from start to start + count - 1 of each column, e.g.
     * spriteStart 12 with spriteCount 3 covers parts 12, 13 and 14.
     */
    private short[] spriteStart;
    private byte[] spriteCount;
    private short[] boxStart;
    private byte[] boxCount;
    private short[] pointStart;
    private byte[] pointCount;
    private short[] fragStart;
    private byte[] fragCount;
    private short[] extraStart;
    private byte[] extraCount;
    private short[] textStart;
    private byte[] textCount;
    private byte[] entryFlag;

    //Per action flags and per frame entry index and flags
    private short menuCount;
    private short frameCount;
    private byte[] menuFlagTry;
    private byte[] menuFlagC;
    private byte[] menuFlagG;
    private byte[] menuFlagInt;
    private byte[] menuFlagN;
    
    private short[] frameIndex;
    private byte[] frameFlagA;
    private byte[] frameFlagB;

    private short[] menuActionStart;//The first frame in the action
    private byte[] actionLength;//The length of the action

    public short pendingIndex;
    public short pendingCount;
    public byte currentMenu;
    public short stepIndex;
    private int posX;
    private int posY;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_RUN = 1;
    public static final byte STATE_JUMP = 2;
    public static final byte STATE_HIT = 3;
    private TextLabels textBank;

    //Records: action and data of each record

    private int recordCount;
    private byte[] recordSize;
    private byte[][] recordBytes;
    private int[][] recordInts;
    private int[] recordAction;

    /**
     * Indexes every per-entry array, so it must stay below entryCount or the getters throw.
     */
    private int currentEntry;
    private int currentRecord;


    /**
     * Constructor that loads all the data
     */
    public CartoonAnimator(String spriteName, String infoName)
    {
        //----Load sprite sheet
    	spriteSheet = new PixelSprite(spriteName);
    	//----Load the data file
        loadData(infoName);

        textBank = new TextLabels("/res/text.bin");

    }

    /**
     * The reads must follow the file layout exactly: each section is a short count followed by
     * whole columns (all X values, then all Y values, and so on), so reordering any read shifts
     * every later section.
     */
    private void loadData(String filename) {
        DataInputStream is = new DataInputStream(getClass().getResourceAsStream(filename));
        try {

            partCount = is.readShort();
            partX = new byte[partCount];
            partY = new byte[partCount];
            partColor = new byte[partCount];
            partFrame = new byte[partCount];
            is.readFully(partX);
            is.readFully(partY);
            is.readFully(partColor);
            is.readFully(partFrame);
            
            boxTotal = is.readShort();
            boxX = new byte[boxTotal];
            boxY = new byte[boxTotal];
            boxW = new byte[boxTotal];
            boxH = new byte[boxTotal];
            is.readFully(boxX);
            is.readFully(boxY);
            is.readFully(boxW);
            is.readFully(boxH);
            
            rectCount = is.readShort();
            pointX = new byte[rectCount];
            pointY = new byte[rectCount];
            pointW = new byte[rectCount];
            pointH = new byte[rectCount];
            is.readFully(pointX);
            is.readFully(pointY);
            is.readFully(pointW);
            is.readFully(pointH);

            fragTotal = is.readShort();
            fragA = new byte[fragTotal];
            fragB = new byte[fragTotal];
            fragC = new byte[fragTotal];
            fragD = new byte[fragTotal];
            is.readFully(fragA);
            is.readFully(fragB);
            is.readFully(fragC);
            is.readFully(fragD);

            cellTotal = is.readShort();
            cellA = new byte[cellTotal];
            cellB = new byte[cellTotal];
            cellC = new byte[cellTotal];
            cellD = new byte[cellTotal];
            is.readFully(cellA);
            is.readFully(cellB);
            is.readFully(cellC);
            is.readFully(cellD);

            textTotal = is.readShort();
            textX = new byte[textTotal];
            textY = new byte[textTotal];
            textLabel = new byte[textTotal];
            is.readFully(textX);
            is.readFully(textY);
            is.readFully(textLabel);

            entryCount = is.readShort();
            spriteStart = new short[entryCount];
            boxStart = new short[entryCount];
            pointStart = new short[entryCount];
            fragStart = new short[entryCount];
            extraStart = new short[entryCount];
            textStart = new short[entryCount];
            // Unlike the other sections, start positions are stored entry by entry, six shorts per
            // entry, in the order sprite, box, point, fragment, extra, text.
            for(int g = 0; g < entryCount; g++)//All starting positions of each entry
            {
                spriteStart[g] = is.readShort();
                boxStart[g] = is.readShort();
                pointStart[g] = is.readShort();
                fragStart[g] = is.readShort();
                extraStart[g] = is.readShort();
                textStart[g] = is.readShort();
            }

            spriteCount = new byte[entryCount];
            boxCount = new byte[entryCount];
            pointCount = new byte[entryCount];
            fragCount = new byte[entryCount];
            extraCount = new byte[entryCount];
            entryFlag = new byte[entryCount];
            textCount = new byte[entryCount];
            // The counts return to column layout, and entryFlag sits between the extra and text
            // counts in the file, not where it is declared.
            is.readFully(spriteCount);
            is.readFully(boxCount);
            is.readFully(pointCount);
            is.readFully(fragCount);
            is.readFully(extraCount);
            is.readFully(entryFlag);
            is.readFully(textCount);

            // Both counts come first; the frame columns follow before any per-action data.
            menuCount = is.readShort();
            frameCount = is.readShort();
            frameIndex = new short[frameCount];
            for(int g = 0; g < frameCount; g++)
            {
                frameIndex[g] = is.readShort();
            }
            frameFlagA = new byte[frameCount];
            frameFlagB = new byte[frameCount];
            is.readFully(frameFlagA);
            is.readFully(frameFlagB);

            menuActionStart = new short[menuCount];
            for(int g = 0; g < menuCount; g++)
            {
                menuActionStart[g] = is.readShort();
            }

            actionLength = new byte[menuCount];
            menuFlagN = new byte[menuCount];
            menuFlagTry = new byte[menuCount];
            menuFlagC = new byte[menuCount];
            menuFlagG = new byte[menuCount];
            menuFlagInt = new byte[menuCount];

            // File order here is length, N, Try, C, G, Int, not the declaration order.
            is.readFully(actionLength);
            is.readFully(menuFlagN);
            is.readFully(menuFlagTry);
            is.readFully(menuFlagC);
            is.readFully(menuFlagG);
            is.readFully(menuFlagInt);

            // The record count is an int, unlike the short counts above. Each record holds an int
            // action, a byte size n, then n bytes and n ints; the size is a signed byte, so a
            // record holds at most 127 items.
            recordCount = is.readInt();
            recordAction = new int[recordCount];
            recordSize = new byte[recordCount];
            recordBytes = new byte[recordCount][];
            recordInts = new int[recordCount][];
            for( int i = 0; i < recordCount; i++ ) {
                recordAction[i] = is.readInt();
                recordSize[i] = is.readByte();
                recordBytes[i] = new byte[recordSize[i]];
                recordInts[i] = new int[recordSize[i]];
                is.readFully(recordBytes[i]);
                for( int j = 0; j < recordSize[i]; j++) {
                    recordInts[i][j] = is.readInt();
                }
            }

            is.close();
            is = null;
            System.gc();

            System.out.println("CartoonDataLoadOk!!!!!!!!");
        }
        catch (Exception e)
        {
            // Any failure is only logged; sections read before it keep their data and later arrays
            // stay null, so later getters can throw.
            e.printStackTrace();
            System.out.println("CartoonDataLoadError!!!!!!!!");
        }


    }

    /**
     * Maps a signed byte to 0..255, e.g. -1 becomes 255 and -128 becomes 128; the same as value &
     * 0xFF.
     */
    private int unsignedByte(byte signedValue) {
        int unsignedValue;
        if ( signedValue >= 0 )
            unsignedValue = signedValue;
        else unsignedValue = 256 + signedValue;
        return unsignedValue;
    }

    /**
     * This will iterate through all the sprites and texts of the current entry and render each one
     * to the screen
     */
    public void drawSprites(Graphics g, DirectGraphics dir, int x, int y, boolean flipped)
    {
    	for(int i = 0; i < spriteCount[currentEntry]; i++)
        {
        	short indexPos = (short) (spriteStart[currentEntry] + i);
            // Flipping mirrors only the horizontal offset: added when flipped, subtracted
            // otherwise. Text labels below always add their offset.
            if(flipped)
            {
            	// Only the last decimal digit of the frame byte is used, e.g. 23 gives frame 3;
            	// Java keeps the sign, so a negative byte gives a negative frame.
            	spriteSheet.draw(dir, x + partX[indexPos], y + partY[indexPos], unsignedByte(partColor[indexPos]), partFrame[indexPos] % 10, flipped);
            }
            else
            {
            	spriteSheet.draw(dir, x - partX[indexPos], y + partY[indexPos], unsignedByte(partColor[indexPos]), partFrame[indexPos] % 10, flipped);
            }
        }
        for(int i = 0; i < textCount[currentEntry]; i++)
        {
            short indexPos = (short) (textStart[currentEntry] + i);
         	textBank.drawText(g, x + textX[indexPos],y + textY[indexPos],textLabel[indexPos]);
        }
   
    }


    /**
     * Computes the draw position and current entry from the earlier steps of the action
     */
    public void computeDrawPos(DirectGraphics dir, int x, int y, boolean flipped)
    {
        // Only steps past 15 are handled, so the lookbacks of 3 and 6 frames never reach before
        // the action's first frame (step 16 looks back to step 10).
        if(stepIndex > 15)
        {
            posX = x;
            // Each stage lowers posY by flag B of the current step, not of the looked-up frame;
            // with both checks passing, posY = y - 3 * B and posX moves 16 pixels.
            posY = y - getFrameFlagB();

            currentEntry = frameIndex[menuActionStart[currentMenu] + stepIndex - 3] - 1;
            if(currentEntry < entryCount)
            {
	            if(flipped)
	            {
	                posX = posX - 8;
	            }
	            else
	            {
	                posX = posX + 8;
	            }
	            posY = posY - getFrameFlagB();
            }
            currentEntry = frameIndex[menuActionStart[currentMenu] + stepIndex - 6] - 1;

            if(currentEntry < entryCount)
            {
	            if(flipped)
	            {
	                posX = posX - 8;
	            }
	            else
	            {
	                posX = posX + 8;
	            }
	        	posY = posY - getFrameFlagB();
            }
            // Frame values are 1-based, as in startAction; this puts back the current step's entry.
            currentEntry = frameIndex[menuActionStart[currentMenu] + stepIndex] - 1;
        }
    }

    /**
     * Draws nothing.
     */
    public void drawOverlay(DirectGraphics dir, int x, int y, boolean flipped)
    {
    }

    /**
     * Returns the boxes of the current entry as {x, y, width, height} rows, or null if there are none
     */
    public byte[][] getBoxes()
    {
        // Callers must handle null when the entry has no boxes; otherwise a new array is built on
        // every call, so changing it does not touch the loaded data.
        if(boxCount[currentEntry] == 0)
        {
            return null;
        }
        else
        {
            byte[][] rectags = new byte[boxCount[currentEntry]][4];
            for(int r = 0; r < boxCount[currentEntry]; r++)
            {
                rectags[r][0] = boxX[boxStart[currentEntry] + r];
                rectags[r][1] = boxY[boxStart[currentEntry] + r];
                rectags[r][2] = boxW[boxStart[currentEntry] + r];
                rectags[r][3] = boxH[boxStart[currentEntry] + r];
            }
            return rectags;
        }

    }

    /**
     * Returns the points of the current entry, or null if there are none
     */
    public byte[][] getPoints()
    {
        if(pointCount[currentEntry] == 0)
        {
            return null;
        }
        else
        {
            byte[][] rectags = new byte[pointCount[currentEntry]][4];
            for(int r = 0; r < pointCount[currentEntry]; r++)
            {
                rectags[r][0] = pointX[pointStart[currentEntry] + r];
                rectags[r][1] = pointY[pointStart[currentEntry] + r];
                rectags[r][2] = pointW[pointStart[currentEntry] + r];
                rectags[r][3] = pointH[pointStart[currentEntry] + r];
            }
            return rectags;
        }

    }

    /**
     * Returns the fragments of the current entry, or null if there are none
     */
    public byte[][] getFragments()
    {
        if(fragCount[currentEntry] == 0)
        {
            return null;
        }
        else
        {
            byte[][] rectags = new byte[fragCount[currentEntry]][4];
            for(int r = 0; r < fragCount[currentEntry]; r++)
            {
                rectags[r][0] = fragA[fragStart[currentEntry] + r];
                rectags[r][1] = fragB[fragStart[currentEntry] + r];
                rectags[r][2] = fragC[fragStart[currentEntry] + r];
                rectags[r][3] = fragD[fragStart[currentEntry] + r];
            }
            return rectags;
        }

    }

    /**
     * Returns the cells of the current entry, or null if there are none
     */
    public byte[][] getCells()
    {
        // Cells use the extra start and count arrays.
        if(extraCount[currentEntry] == 0)
        {
            return null;
        }
        else
        {
            byte[][] rectags = new byte[extraCount[currentEntry]][4];
            for(int r = 0; r < extraCount[currentEntry]; r++)
            {
                rectags[r][0] = cellA[extraStart[currentEntry] + r];
                rectags[r][1] = cellB[extraStart[currentEntry] + r];
                rectags[r][2] = cellC[extraStart[currentEntry] + r];
                rectags[r][3] = cellD[extraStart[currentEntry] + r];
            }
            return rectags;
        }

    }

    /**
     * Basic method to be used to start a new action by a different control class.
     */
    public int startAction(byte index)
    {
        //Resets the step to 0, and launch the first part of an action
        currentMenu = index;
        stepIndex = 0;
        // Frame values are 1-based entry numbers: frame 5 selects entry 4. A value at or past
        // entryCount + 1 leaves the previous entry in place.
        if(frameIndex[menuActionStart[index]] - 1 < entryCount)
        {
	        currentEntry = frameIndex[menuActionStart[index]] - 1;
	    }
        log("lenOfAction"+actionLength[index]);
        // Returns the number of steps in the action; advance wraps after this many.
        return (actionLength[index]);
    }

    /**
     * Start a given step of an action instead of the whole action
     */
    public int startStep(byte index, byte step)
    {
        currentMenu = index;
        stepIndex = step;
	    // Unlike startAction, there is no range check: the frame at the given step must name a
	    // valid entry.
	    currentEntry = frameIndex[menuActionStart[index] + step] - 1;
        return (actionLength[index]);
    }

    /**
     * Go to the next step of the current action
     */
    public boolean advance()
    {
        // E.g. with length 4, steps run 0, 1, 2, 3; the call at step 3 returns false and resets to
        // 0, so callers can treat false as the action having finished.
        if(stepIndex < actionLength[currentMenu] - 1)//Step time
        {
            stepIndex++;
            if(frameIndex[menuActionStart[currentMenu] + stepIndex] - 1 < entryCount)
            {
            	currentEntry = frameIndex[menuActionStart[currentMenu] + stepIndex] - 1;
            }
            return true;
        }
        else//Action ends, back to its first step.
        {
            stepIndex = 0;
            // The reset applies the entry without the range check used when stepping.
            currentEntry = frameIndex[menuActionStart[currentMenu] + stepIndex] - 1;
            return false;
        }

    }

    /**
     * Basic getters
     */
    public byte getCurrentMenu()
    {
        return currentMenu;
    }

    public byte getFrameFlagA()
    {
        // Frame flags are indexed by absolute frame, action start plus step.
        return (frameFlagA[menuActionStart[currentMenu] + stepIndex]);
    }

    public byte getFrameFlagB()
    {
        return (frameFlagB[menuActionStart[currentMenu] + stepIndex]);
    }

    public byte getEntryFlag()
    {
        return entryFlag[currentEntry];
    }

    public byte getMenuFlagTry()
    {
        return (menuFlagTry[currentMenu]);
    }

    public byte getMenuFlagInt()
    {
        return (menuFlagInt[currentMenu]);
    }

    public byte getMenuFlagC()
    {
        return (menuFlagC[currentMenu]);
    }

    public byte getMenuFlagG()
    {
        return (menuFlagG[currentMenu]);
    }

    public byte getMenuFlagN()
    {
        return (menuFlagN[currentMenu]);
    }

    public byte getBoxCount()
    {
        return boxCount[currentEntry];
    }

    public byte getFragCount()
    {
        return fragCount[currentEntry];
    }

    public byte getPointCount()
    {
        return pointCount[currentEntry];
    }

    public byte getExtraCount()
    {
        return extraCount[currentEntry];
    }

    private void clearState()
    {
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void selectRecord( int index ) {
        currentRecord = index;
        log("menu" + currentRecord);
        // Record actions are 1-based, so action 1 starts action 0. The byte cast keeps only the
        // low 8 bits, so action numbers above 128 wrap to negative indexes.
        startAction ((byte)(recordAction[currentRecord]-1));
        log("action" + (byte)(recordAction[currentRecord]-1));
    }

    public byte[] getRecordBytes() {
        return recordBytes[currentRecord];
    }

    public int[] getRecordInts() {
        return recordInts[currentRecord];
    }

    public byte getRecordSize() {
        return recordSize[currentRecord];
    }

    public void log( String msg ) {
        System.out.println(msg);
    }
}

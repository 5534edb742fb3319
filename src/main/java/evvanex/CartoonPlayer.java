/*
 * Loads a binary animation table from a resource and plays it through the PalettedSprite renderer
 * built in the constructor. Sprites, four kinds of boxes, frames and animations are held as
 * parallel arrays, and each frame points at a run of sprites and boxes by a first index and a
 * count. An animation is a run of 1-based frame slot values starting at animFirstFrame.
 * setAnimation, setAnimationAt and advanceFrame move frameIndex through that run and set
 * currentFrame. The draw methods, the box getters and getFrameLayer then read whatever frame was
 * last chosen, or frame 0 before any call.
 */
package evvanex;

import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;

public class CartoonPlayer
{
	private short spriteCount;           // Total sprites across all frames
	private byte[] spriteOffsetX;     // Sprite X offsets
	private byte[] spriteOffsetY;  // Sprite Y offsets
	/**
	 * Read as an unsigned image index (0 to 255) and passed to the renderer.
	 */
	private byte[] spriteImage;
	/**
	 * Only the value modulo 10 is passed to the renderer.
	 */
	private byte[] spriteFlags;
	private short partCount;
	private byte[] partBoxX;
	private byte[] partBoxY;
	private byte[] partBoxW;
	private byte[] partBoxH;
	private short attackCount;
	private byte[] attackBoxX;
	private byte[] attackBoxY;
	private byte[] attackBoxW;
	private byte[] attackBoxH;
	private short hitCount;
	private byte[] hitBoxX;
	private byte[] hitBoxY;
	private byte[] hitBoxW;
	private byte[] hitBoxH;
	private short collisionCount;
	private byte[] collisionBoxX;
	private byte[] collisionBoxY;
	private byte[] collisionBoxW;
	private byte[] collisionBoxH;
	private short frameCount;
	// Frame definitions
	private short[] frameFirstSprite;
	/**
	 * Number of consecutive sprites, starting at frameFirstSprite, that are drawn for each frame.
	 */
	private byte[] frameSpriteTotal;
	private short[] frameFirstPart;
	private byte[] frameAttackTotal;
	private short[] frameFirstAttack;
	private byte[] frameDefenseTotal;
	private short[] frameFirstHit;
	private byte[] frameHitTotal;
	private short[] frameFirstCollision;
	private byte[] frameCollisionTotal;
	private byte[] frameLayer;
	
	// Animations
	private short animationCount;
	private byte[] animFlag;
	private byte[] animLoop;
	private byte[] animSpeed;
	private byte[] animPriority;
	private byte[] animExtra;

	/**
	 * Frame slot table: each value is a 1-based frame number, so currentFrame is the value minus
	 * 1.
	 */
	private short[] animStartFrame;
	/**
	 * Indexed by slot, like animStartFrame, not by frame.
	 */
	private byte[] frameTag;
	private byte[] frameEvent;

	private short[] animFirstFrame;     // Index into animStartFrame
	/**
	 * Number of slots in each animation; advanceFrame wraps at this count.
	 */
	private byte[] animFrameCount;

	// Total frame counts
	private short totalFrameSlots;
    private PalettedSprite renderer;

	// State
	private int currentFrame;
	public short spriteCursor;
	public short partCursor;
	public byte currentAnim;
	/**
	 * 0-based position within the current animation's run of slots.
	 */
	public short frameIndex;

	private int drawX;
	private int drawY;
	public static final byte STATE_NONE = 0;
	public static final byte STATE_ONCE = 1;
	public static final byte STATE_LOOP = 2;
	public static final byte STATE_PINGPONG = 3;

	/**
	 * Load errors are printed, not thrown, so a failed read leaves every array not yet read as
	 * null.
	 */
	public CartoonPlayer(String spritePath, String dataPath)
	{
        renderer=new PalettedSprite(spritePath);
		loadData(dataPath);

	}

	/**
	 * The layout must match the file exactly. Each section starts with a big-endian short count,
	 * and its arrays follow one whole field at a time (all X, then all Y, and so on), except the
	 * per-frame first indices and the slot and start values, which are read as shorts.
	 */
	private void loadData(String path)
	{
		DataInputStream stream = new DataInputStream( this.getClass().getResourceAsStream( path ) );
		try
		{
			this.spriteCount = stream.readShort();
			spriteOffsetX = new byte[spriteCount];
			spriteOffsetY = new byte[spriteCount];
			spriteImage = new byte[spriteCount];
			spriteFlags = new byte[spriteCount];
			
			stream.readFully(spriteOffsetX);
			stream.readFully(spriteOffsetY);
			stream.readFully(spriteImage);
			stream.readFully(spriteFlags);
			
			
			this.partCount = stream.readShort();
			partBoxX = new byte[partCount];
			partBoxY = new byte[partCount];
			partBoxW = new byte[partCount];
			partBoxH = new byte[partCount];
			
			stream.readFully(partBoxX);
			stream.readFully(partBoxY);
			stream.readFully(partBoxW);
			stream.readFully(partBoxH);
			
			this.attackCount = stream.readShort();
			attackBoxX = new byte[attackCount];
			attackBoxY = new byte[attackCount];
			attackBoxW = new byte[attackCount];
			attackBoxH = new byte[attackCount];
			
			stream.readFully(attackBoxX);
			stream.readFully(attackBoxY);
			stream.readFully(attackBoxW);
			stream.readFully(attackBoxH);
			
			this.hitCount = stream.readShort();
			hitBoxX = new byte[hitCount];
			hitBoxY = new byte[hitCount];
			hitBoxW = new byte[hitCount];
			hitBoxH = new byte[hitCount];
			
			stream.readFully(hitBoxX);
			stream.readFully(hitBoxY);
			stream.readFully(hitBoxW);
			stream.readFully(hitBoxH);
			
			this.collisionCount = stream.readShort();
			collisionBoxX = new byte[collisionCount];
			collisionBoxY = new byte[collisionCount];
			collisionBoxW = new byte[collisionCount];
			collisionBoxH = new byte[collisionCount];
			
			stream.readFully(collisionBoxX);
			stream.readFully(collisionBoxY);
			stream.readFully(collisionBoxW);
			stream.readFully(collisionBoxH);
			
			frameCount = stream.readShort();
			this.frameFirstSprite = new short[frameCount];
			this.frameFirstPart = new short[frameCount];
			this.frameFirstAttack = new short[frameCount];
			this.frameFirstHit = new short[frameCount];
			this.frameFirstCollision = new short[frameCount];
			
			// Each frame record holds five shorts in order: first sprite, part, attack, hit and
			// collision.
			for ( int i = 0; i < frameCount; i++ )
			{
				this.frameFirstSprite[i] = stream.readShort();
				this.frameFirstPart[i] = stream.readShort();
				this.frameFirstAttack[i] = stream.readShort();
				this.frameFirstHit[i] = stream.readShort();
				this.frameFirstCollision[i] = stream.readShort();
			}
			
			frameSpriteTotal = new byte[frameCount];
			frameAttackTotal = new byte[frameCount];
			frameDefenseTotal = new byte[frameCount];
			frameHitTotal = new byte[frameCount];
			frameCollisionTotal = new byte[frameCount];
			frameLayer = new byte[frameCount];
			
			stream.readFully(frameSpriteTotal);
			stream.readFully(frameAttackTotal);
			stream.readFully(frameDefenseTotal);
			stream.readFully(frameHitTotal);
			stream.readFully(frameCollisionTotal);
			stream.readFully(frameLayer);
			
			this.animationCount = stream.readShort();
			// totalFrameSlots sizes the slot arrays and is independent of animationCount.
			this.totalFrameSlots = stream.readShort();
			log( "numOfCartoon" + this.animationCount );
			
			this.animStartFrame = new short[this.totalFrameSlots];
			for ( int i = 0; i < totalFrameSlots; i++ )
			{
				this.animStartFrame[i] = stream.readShort();
			}
			this.frameTag = new byte[this.totalFrameSlots];
			this.frameEvent = new byte[this.totalFrameSlots];
			stream.readFully(frameTag);
			stream.readFully(frameEvent);
			
			this.animFirstFrame = new short[this.animationCount];
			for ( int i = 0; i < this.animationCount; i++ )
			{
				this.animFirstFrame[i] = stream.readShort();
			}
			this.animFrameCount = new byte[this.animationCount];
			this.animExtra = new byte[this.animationCount];
			this.animFlag = new byte[this.animationCount];
			this.animLoop = new byte[this.animationCount];
			this.animSpeed = new byte[this.animationCount];
			this.animPriority = new byte[this.animationCount];
			
			// This read order differs from the field declaration order: frame count, extra, flag,
			// loop, speed, then priority.
			stream.readFully(animFrameCount);
			stream.readFully(animExtra);
			stream.readFully(animFlag);
			stream.readFully(animLoop);
			stream.readFully(animSpeed);
			stream.readFully(animPriority);
			
			// The stream is closed, and dropping the reference lets the collector reclaim its
			// buffer.
			stream.close();
			stream = null; System.gc();
			System.out.println("CartoonDataLoadOk!!!!!!!!");                                                              
		} catch ( Exception e )
		{
			e.printStackTrace();
			System.out.println("CartoonDataLoadError!!!!!!!!");                                                              

		}
	}
	/**
	 * Maps a signed byte back to 0..255, for example -56 becomes 200.
	 */
	private int toUnsigned(byte b)
	{
		return (b >= 0 ? b : b + 256);
	}
	/**
	 * With dx true the X offsets are added, otherwise subtracted, which mirrors the frame about x;
	 * Y offsets are always added. For example, offset 5 at x 100 draws at 105 or at 95.
	 */
	public void drawParts(DirectGraphics g,int x,int y,boolean dx
	)
	{
		for (int i = 0; i < frameSpriteTotal[currentFrame]; i++) {
			short spriteIdx = (short) (frameFirstSprite[currentFrame] + i);
			if (dx)
				renderer.draw(g, x + spriteOffsetX[spriteIdx], (spriteOffsetY[spriteIdx] + y), toUnsigned(spriteImage[spriteIdx]), spriteFlags[spriteIdx] % 10, dx);
			else
				renderer.draw(g, x - spriteOffsetX[spriteIdx], (spriteOffsetY[spriteIdx] + y), toUnsigned(spriteImage[spriteIdx]), spriteFlags[spriteIdx] % 10, dx);
		}
	}

	/**
	 * At frameIndex 15 or below, only the current frame is drawn. Above 15, the current frame is
	 * drawn, then the frames from 3 and 6 slots back. Each copy is shifted 8 px further (left when
	 * dx is true) and raised by the current slot's event value once more. For example, with event
	 * 4 and y 100 the copies sit at 100, 92 and 88.
	 */
	public void drawSequence(DirectGraphics g,int offset,int y,boolean dx)
	{
		if(frameIndex>15)
		{
			drawParts(g,offset,y,dx
			);

		drawX=offset;

		this.drawY=y- getFrameEvent();

	// Requiring frameIndex above 15 keeps the -3 and -6 slots inside the animation's run. A frame
	// number not below frameCount is skipped.
	currentFrame = animStartFrame[animFirstFrame[currentAnim]+ frameIndex-3]-1;
	if(currentFrame<frameCount)
	{
		if(dx)
			drawX-= 8;
		else
			drawX+= 8;


			this.drawY-= getFrameEvent();
			drawParts( g, drawX, this.drawY, dx
			);
	}
		currentFrame = animStartFrame[animFirstFrame[currentAnim]+ frameIndex-6]-1;
               if(currentFrame<frameCount)
                {	
                	if(dx)
                     		drawX-= 8;
                	else
                      		drawX+= 8;


                	this.drawY-= getFrameEvent();
                  	drawParts( g, drawX, this.drawY, dx
                  	);
                }
// Slot values are 1-based; this puts back the current slot's frame for the box and layer getters.
currentFrame = animStartFrame[animFirstFrame[currentAnim]+ frameIndex]-1;

		}else
			drawParts(g,offset,y,dx
			);
	}
	
	public void drawPlaceholder(DirectGraphics g,int x,int y, boolean dx)
	{
	}

	/**
	 * Returns a new {x, y, w, h} row per box, or null when the count is 0. The count comes from
	 * frameAttackTotal, but the values come from the part box arrays starting at frameFirstPart.
	 */
	public byte[][] getAttackBoxes()
	{
		if (frameAttackTotal[currentFrame] == 0)
		{
			return null;
		}
		byte[][] r = new byte[frameAttackTotal[currentFrame]][4];
		for (int i = 0; i < frameAttackTotal[currentFrame]; i++)
		{
			r[i][0] = partBoxX[frameFirstPart[currentFrame] + i];
			r[i][1] = partBoxY[frameFirstPart[currentFrame] + i];
			r[i][2] = partBoxW[frameFirstPart[currentFrame] + i];
			r[i][3] = partBoxH[frameFirstPart[currentFrame] + i];
		}
		return r;
	}

	/**
	 * The count comes from frameDefenseTotal, and the values come from the attack box arrays
	 * starting at frameFirstAttack; it returns null when the count is 0.
	 */
	public byte[][] getDefenseBoxes()
	{
		if (frameDefenseTotal[currentFrame] == 0)
		{
			return null;
		}
		byte[][] r = new byte[frameDefenseTotal[currentFrame]][4];

		for (int i = 0; i < frameDefenseTotal[currentFrame]; i++)
		{
			r[i][0] = attackBoxX[frameFirstAttack[currentFrame] + i];

			r[i][1] = attackBoxY[frameFirstAttack[currentFrame] + i];
			r[i][2] = attackBoxW[frameFirstAttack[currentFrame] + i];
			r[i][3] = attackBoxH[frameFirstAttack[currentFrame] + i];
		}

		return r;
	}

	/**
	 * Copies frameHitTotal rows from the hit box arrays starting at frameFirstHit, or returns null
	 * when there are none.
	 */
	public byte[][] getHitBoxes()
	{
		if (frameHitTotal[currentFrame] == 0)
		{
			return null;
		}
		byte[][] r = new byte[frameHitTotal[currentFrame]][4];
		for (int i = 0; i < frameHitTotal[currentFrame]; i++)
		{
			r[i][0] = hitBoxX[frameFirstHit[currentFrame] + i];
			r[i][1] = hitBoxY[frameFirstHit[currentFrame] + i];
			r[i][2] = hitBoxW[frameFirstHit[currentFrame] + i];
			r[i][3] = hitBoxH[frameFirstHit[currentFrame] + i];

		}

		return r;
	}

	/**
	 * Copies frameCollisionTotal rows from the collision arrays starting at frameFirstCollision,
	 * or returns null when there are none.
	 */
	public byte[][] getCollisionBoxes()
	{

		if (frameCollisionTotal[currentFrame] == 0)
		{
			return null;
		}
		byte[][] r = new byte[frameCollisionTotal[currentFrame]][4];
		for (int i = 0; i < frameCollisionTotal[currentFrame]; i++)
		{
			r[i][0] = collisionBoxX[frameFirstCollision[currentFrame] + i];
			r[i][1] = collisionBoxY[frameFirstCollision[currentFrame] + i];
			r[i][2] = collisionBoxW[frameFirstCollision[currentFrame] + i];
			r[i][3] = collisionBoxH[frameFirstCollision[currentFrame] + i];
		}
		return r;
	}

	/**
	 * Resets to slot 0. currentFrame changes only if that slot's frame is below frameCount;
	 * otherwise the previous frame stays. It returns the animation's slot count.
	 */
	public int setAnimation(byte index)
	{
		currentAnim = index;
		this.frameIndex = 0;
		if(animStartFrame[animFirstFrame[index]]-1<frameCount)
		currentFrame = animStartFrame[animFirstFrame[index]]-1;
		return animFrameCount[index];
	}
	/**
	 * Sets currentFrame straight from slot keyFrame, with no check on keyFrame or on the frame
	 * value.
	 */
	public int setAnimationAt(byte index, byte keyFrame)
	{
		currentAnim = index;
		frameIndex = keyFrame;
		currentFrame = animStartFrame[animFirstFrame[index]+ keyFrame]-1;
		return animFrameCount[index];
	}
	/**
	 * Returns true while stepping forward. For example, with a count of 4 the index goes 0, 1, 2,
	 * 3, then wraps to 0 and returns false. On the wrap, currentFrame is set without the
	 * frameCount check.
	 */
	public boolean advanceFrame()
	{
		if (frameIndex < (animFrameCount[currentAnim] - 1))
		{
			frameIndex++;
			if(animStartFrame[animFirstFrame[currentAnim]+ frameIndex]-1<frameCount)
			currentFrame = animStartFrame[animFirstFrame[currentAnim]+ frameIndex]-1;
			return true;
		} else
		{
			frameIndex = 0;
			currentFrame = animStartFrame[animFirstFrame[currentAnim]+ frameIndex]-1;
			return false;
		}

	}

	public byte getAnimation()
	{
		return currentAnim;
	}

	/**
	 * Indexed by the current slot, not by currentFrame.
	 */
	public byte getFrameTag()
	{
		return( frameTag[animFirstFrame[currentAnim] +  frameIndex ] );
	}
	public byte getFrameEvent()
	{
		return( frameEvent[animFirstFrame[currentAnim] +  frameIndex ] );
	}
	/**
	 * Indexed by frame, unlike the tag and event.
	 */
	public byte getFrameLayer()
	{
		return frameLayer[currentFrame];
	}
	public byte getAnimFlag()
	{
		return animFlag[currentAnim];
	}
	public byte getAnimPriority()
	{
		return animPriority[currentAnim];
	}
	public byte getAnimLoop()
	{
		return animLoop[currentAnim];
	}

	public byte getAnimSpeed()
	{
		return animSpeed[currentAnim];
	}

	public byte getAnimExtra()
	{
		return animExtra[currentAnim];
	}

	// Helper getters
	public byte getAttackBoxCount()
	{
		return frameAttackTotal[currentFrame];
	}

	public byte getHitBoxCount()
	{
		return frameHitTotal[currentFrame];
	}

	public byte getDefenseBoxCount()
	{
		return frameDefenseTotal[currentFrame];
	}

	public byte getCollisionBoxCount()
	{
		return frameCollisionTotal[currentFrame];
	}

	private void reset()
	{
	}
	public void log(String s)
	{
		System.out.println(s);
	}
}

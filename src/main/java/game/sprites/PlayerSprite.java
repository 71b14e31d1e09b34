/*
 * The user-steered ship, driven by a key array that setKey fills and updateSpriteLogic reads each
 * step. Each step runs the intro flight, firing through the FirePowerManager, the death sequence,
 * movement relative to the scroll speed, the banking and shield frames, and the level-completion
 * check. Death runs on playerDeadTimer, where -1 means alive: kill sets it to 0, and restartLevel
 * or addHealth set it back. The static reference, speed and idleSpeed are shared by every
 * instance; the constructor sets the reference and clearReference clears it.
 */
package game.sprites;

import game.EnemySprite;
import game.FirePowerManager;
import game.Game;
import game.GameAnimator;
import game.ImageManager;
import game.LaserBeam;
import game.Locale;
import game.SelectCharacterAnimator;
import game.Sprite;
import game.SpriteEnumerator;
import game.SpriteManager;
import game.TotallyPassable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import quabenex.Trace;

/**
 * This is the player sprite this is the sprite that is controlled by the user
 * using the keyboard. It also plays a role in level completion.
 * @see TotallyPassable
 */
public class PlayerSprite extends Sprite implements TotallyPassable {

	public static final int KEY_LEFT=0;
	public static final int KEY_RIGHT=1;
	public static final int KEY_UP=2;
	public static final int KEY_DOWN=3;
	public static final int KEY_FIRE=4;
	public static final int N_KEYS=5;
	
	private FirePowerManager firePowerManager;
	/**
	 * Set to the newest instance by the constructor and cleared by clearReference.
	 */
	private static PlayerSprite reference;
	
	private boolean keys[];

	private static Image[] framesGirl;
	private static Image[] framesBoy;
	private static Image shieldFrames[];
	private static Image shieldsDown;
	private Image[] frames;
	private float currentFrame;
	private float health;
	private int lives;
	private int points;
	private float impactTimer; //makes sure that you don't account for multiple collision the same moment
	private float immortalTimer; //makes sure that you don't get killed too fast when restarting a level
	private float age;
	private int frameCounter;
	private boolean levelCompleted;
	private boolean doingIntro;
	private boolean stoppedScrollBecauseDead;
	private int currentLevel;
	/**
	 * Stored by initPos as the starting position.
	 */
	private float orgX, orgY;
	private boolean cheater;
	private boolean waitingToCompleteLevel;
	private boolean playerIsVisible;
	private static int playerType;
	public final static int PLAYER_ROLLERBOY=0;
	public final static int PLAYER_RASTAGIRL=1;
	
	private boolean[] letters = new boolean["EXTRA".length()];
	private LaserBeam laser;
		
	private void wipeOutEnemies() { 
		// Restored after each inflictPain, so a wipe-out adds no score however many enemies it
		// hits.
		int points=this.points; // maintain point count
		SpriteEnumerator sprites=Sprite.spriteManager.getSprites();
		while (sprites.hasMoreElements()) {
			Object sp=sprites.nextElement();
			if (sp instanceof EnemySprite) {
				EnemySprite enemy=(EnemySprite)sp;
				if (enemy instanceof FireSprite) enemy.kill();
				if (enemy instanceof EnemyMissilSprite) enemy.kill();
				if (enemy instanceof SeekFireSprite) enemy.kill();
				// Fire, enemy missiles and seeking fire are killed outright; every enemy also
				// takes 100 pain.
				enemy.inflictPain(100);
				this.points=points;
			}
		}
		// Starts the ring that updateSpriteLogic grows by 3000 per second until it passes 400,
		// which takes about 0.13 s.
		shockwaveSize=20;
	}
	
	public void completeLevel() {
		waitingToCompleteLevel=true;
	}

	public boolean hasAutoFire() {
		return Game.autofire;
	}
	
	public void setLaser(LaserBeam l) {
		laser=l;
	}
			
	public static float idleSpeed;
	public static float normalIdleSpeed=40;
	static {
		idleSpeed=normalIdleSpeed;
	}
	public static float speed=150;

	public static void clearReference() {
		speed=150;
		reference=null;
	}
	
	/**
	 * n indexes the five letters. Collecting one twice is harmless. Once all five are set they are
	 * cleared and one life is added.
	 */
	public void setLetter(int n) {
		letters[n]=true;
		int i=0;
		for (i=0;i<letters.length;i++) if (!letters[i]) break;
		if (i==letters.length) {
			GameAnimator.showMessage(Locale.get("1up"));
			for (i=0;i<letters.length;i++) letters[i]=false;
			lives++;
		}
	}
	
	public boolean getLetter(int n) { return letters[n];}
	
	private float shockwaveSize;
	
	public boolean isPlayer() {
		return true;		
	}
	
	public void spriteCollision(Sprite sprite,float nx,float ny) {
		if (sprite.isEnemy()) {
			// Hits less than 0.3 s apart are ignored. The timer resets even when immortality then
			// blocks the damage.
			if (impactTimer>0.3f) {
				impactTimer=0;
				float pain=((EnemySprite)sprite).playerPainInflict(nx,ny);
				if (pain!=0 && immortalTimer<=0) {
					// Four seconds of immortality, during which paint blinks the ship.
					immortalTimer=4;
					health-=pain; 
					checkForShieldTimer=0;
					EnemySprite.playerGotDamage();
					addSprite(new ExplosionFXSprite(x,y,width,height));
					wipeOutEnemies();
				}
			}
		} else if (sprite instanceof EndOfLevelSprite) completeLevel();
	}

	
	public void load(DataInputStream str) throws IOException {
		super.load(str);
		layer=3;
	}

	public boolean isImmortal() {
		return immortalTimer>0;
	}

	private  int[] pingpongshield = new int[] {0,1,2,1};

	public boolean addHealth(float b) {
		// Returns true without changing anything when health is already at the cap of 5. Otherwise
		// it heals, clamps to 5 and revives a dying player, who collides and stops at solid tiles
		// again as after restartLevel.
		if (health==5) return true; //already at full health
		health+=b;
		if (health>5) health=5;
		playerDeadTimer=-1;
		playerIsVisible=true;
		isCollidable=true;
		canPassSolid=false;
		if (stoppedScrollBecauseDead) {
			stoppedScrollBecauseDead=false;
			resumeScrolling();
		}
		return false;
	}

		
	public void save(DataOutputStream str) throws IOException {
		super.save(str);
	}

	public FirePowerManager getFirePowerManager() {
		return firePowerManager;
	}

	public void setLives(int lives) {
		this.lives=lives;
	}
	
	public static void setPlayerType(int type) {
		playerType=type;		
	}

	public static int getPlayerType() {
		return playerType;		
	}

	
	public int getLives() {
		return lives;
	}
	
	
	public void setKey(int key,boolean value) {
		keys[key]=value;
	}
	
	/**
	 * Points are stored times nine. addPoints(10) stores 90 and this returns 90/9 = 10.
	 */
	public int getPoints() {
		return this.points/9;
	}

	public void setPoints(int points) {
		this.points=points*9;
	}

	public boolean getKey(int key) {
		return keys[key];
	}

	/**
	 * Brings a dying player back with two health and three seconds of immortality. Setting age to
	 * 0 makes the next update replay the intro from the bottom of the screen.
	 */
	public void restartLevel() {
		playerDeadTimer=-1;
		immortalTimer=3; //a three second delay before the player can be killed again after restarting
		playerIsVisible=true;
		if (stoppedScrollBecauseDead) {
			resumeScrolling();
			stoppedScrollBecauseDead=false; 
		}
		age=0;
		keys[KEY_UP]=false;
		keys[KEY_RIGHT]=false;
		keys[KEY_LEFT]=false;
		keys[KEY_DOWN]=false; 
		keys[KEY_FIRE]=false;
		health=2;
		// kill() let the dying player pass through everything
		isCollidable=true;
		canPassSolid=false;
	}
	
	public static void resumeScrolling() {
		idleSpeed=normalIdleSpeed;
	}

	public void stepToNextLevel() {
		EnemySprite.playerSteppingToNextLevel();
		currentLevel++;
		levelCompleted=false;
		levelCompletedTimer=-1;
		waitingToCompleteLevel=false;
	}

	public void justCompleteLevel() {
		levelCompleted=true;
	}
	
	public void kill() {
		// Only the first call acts; updateSpriteLogic calls kill every step while health is at
		// most 0, and the guard keeps the death timer from restarting.
		if (playerDeadTimer!=-1) return;
		dx=0;
		dy=0;
		playerDeadTimer=0;
		health=0;
		// The wreck flies through tiles and sprites until restartLevel or addHealth reverse this.
		canPassSolid=true;
		isCollidable=false;
		Trace.out(this,"Player killed!");
	}
	
	public static PlayerSprite getReference() {
		return reference;
	}
	
	public void stopScrolling() {
		// A looping world keeps scrolling even while the player dies.
		if (!world.isLooping()) idleSpeed=0;
	}
	
	private int currentShieldFrame;
	float fireTimer, fireTimer2, shieldTimer;
	double time;
	
	private static final float introTime=2;

	/** Creates a player at 0,0*/
	public PlayerSprite() { 
		keys=new boolean[N_KEYS];
		// Health above 1 is shown as a shield in paint, so a new player starts shielded.
		this.health=2;
		lives=2;
		// Matches the intro flight length, so the player can't be hurt while flying in.
		immortalTimer=introTime;
		age=0;
		currentLevel=1;
		playerIsVisible=true;
		levelCompletedTimer=-1;
		shockwaveSize=-1;
		playerDeadTimer=-1;
		fireTimer=fireTimer2=shieldTimer=0;
		time=0;
		lastTimeKeyFirePressed=false;
		smokeTimer=0;
		killMultiplier=1;
		type=TYPE_PLAYER;
		width=42;
		height=29;

		if (this.firePowerManager==null) firePowerManager=new FirePowerManager(this);
		
		canPassSolid=false;
		reference=this;
		
		playerType=SelectCharacterAnimator.playerType;
		
		// The frame arrays are loaded once per class and reused by later instances.
		if (playerType==PLAYER_RASTAGIRL) {
			if (framesGirl==null) framesGirl=getFrames("ship1.gif",width,height);
			else stepFramesProgress();
			frames=framesGirl;
		} else {
			if (framesBoy==null) framesBoy=getFrames("ship1.gif",width,height);
			else stepFramesProgress();
			frames=framesBoy;
		}
		if (shieldFrames==null) shieldFrames=getFrames("shield.gif",46,36);
		else stepFramesProgress();

	}
		
	public void paint(Graphics g) {
		
		if (!playerIsVisible) return;
		
		Point pos=world.getWorldWindow().getPos();
		double localx=x-pos.x;
		double localy=y-pos.y;
		double px=localx+width/2;
		double py=localy+height/2;
		if (laser!=null) {
			laser.paint(px,py,g);
			// The beam is drawn from the ship's centre in window coordinates.
			laser.paint(px,py, g);
		}
		if (health>1) drawImage(g,shieldFrames[currentShieldFrame],x-2,y-5);
 
		// currentFrame runs from -5 to just under 6. Truncation maps 0 to frame 5, a negative k to
		// 5+k (-3.2 gives 2), and a positive k to k+5 (4.7 gives 9), capped at 10.
		int frame=(int)(currentFrame);
		if (frame==0) frame=5;
		else if (frame<0) frame=5+frame;
		else frame+=5;

		if (frame>10) frame=10;

		// blink while immortal
		if (immortalTimer<=0 || frameCounter%2!=0 || playerDeadTimer!=-1) drawImage(g,frames[frame],x,y,width,height);
		
		if (shockwaveSize>0) {
			// 25 concentric rings, each one pixel wider and slightly brighter, centred on the
			// ship.
			for (int i=0;i<25;i++) {
				g.setColor(new Color(100,150+2*i,200+2*i));
				g.drawOval((int)(px-(int)(shockwaveSize+i)/2),(int)(py-(int)(shockwaveSize+i)/2),(int)(shockwaveSize+i),(int)(shockwaveSize+i));
			}
		}
	}	
		
	public void addPowerUp() {
		firePowerManager.incPowerUp();
	}
	
	public void addPowerUp(int count) {
		for (int i=0;i<count;i++) firePowerManager.incPowerUp();
	}
	
	public void cheater() {
		points=0;
		cheater=true;
	}
	
	private int getLevelNumber(){
		return GameAnimator.levelNumber;
	}
	public void addPoints(int points) {
		if (!cheater) this.points+=points*9;
	}
	
	public Image getReferenceImage() {
		return ImageManager.getImage("sprites/player.gif");
	}
	
	public boolean isDead() {
		// True four seconds after kill started the death timer.
		return playerDeadTimer>4;
	}
	
	public int getCurrentLevel() {
		return currentLevel;
	}
	
	public void setCurrentLevel(int l) {
		if (firePowerManager!=null) firePowerManager.setSpriteManager(spriteManager);
		currentLevel=l;
	}
	
	public void newLevelStarting() {
		age=0;
	}

	public boolean hasCompletedLevel() {
		// Completion is reported only two seconds after it was detected.
		return levelCompleted && levelCompletedTimer>introTime;
	}
	
	public Sprite getCopy() {
		return new PlayerSprite();
	}
	
	public float getHealth() {
		return health;
	}

	public void initPos(float x,float y) {
		orgX=x;
		orgY=y;
		super.initPos(x,y);
		//shrink the collision radius
		collRadius*=0.7f;
		collRadius2=collRadius*collRadius;
	}
	
	private float collDownTimer;
	private boolean lastTimeKeyFirePressed;
	private float showWarningTimer;
	private float checkForShieldTimer;
	private boolean showWarning;
	private float smokeTimer;
	int killMultiplier;
	private float standingStillTimer;

	public int getKillMultiplier() {
		killMultiplier=1;
		return killMultiplier;
	}

	private float springFiredTimer;
	private float inAirTimer;
	
	private float levelCompletedTimer;
	
	private int[] pingpong=new int[] { 0,1,2,3,3,2,1,0 };
	private float playerDeadTimer;
	
	public void updateSpriteLogic(double dt) {

		// age is 0 on the first update after construction, restartLevel or newLevelStarting. The
		// ship is centred and placed at the window's bottom edge so it flies in.
		if (age==0) {
			x=Game.xlen/2-width/2;
			y=Sprite.world.getWorldWindow().getPos().y+Game.ylen;
			doingIntro=true;
			GameAnimator.showMessage(Locale.get("get ready")+" "+lives);
			Trace.out(this,"cheking pus");
			if (firePowerManager.hasNoPowerUps()) {
				Trace.out(this,"alright");
				// A player with no power-ups gets a pickup one screen above from level 2 on. Its
				// value is (level-1)*2, so level 3 gives 4.
				if (getLevelNumber()>1) {
					addSprite(new PowerUpSprite((getLevelNumber()-1)*2,x,y-Game.ylen));
					Trace.out(this,"mkay");
				}
			}
			
			keys[KEY_FIRE]=false;
			keys[KEY_LEFT]=false;
			keys[KEY_RIGHT]=false;
			keys[KEY_UP]=false;
			keys[KEY_DOWN]=false;

		}
		
		age +=dt;			
		
		checkForShieldTimer+=dt;
		
		if (shockwaveSize>=0) {		
			shockwaveSize+=dt*3000;
			if (shockwaveSize>400) shockwaveSize=-1;
		}
		// Every 30 s, or every 10 s with more than 45 sprites unless the tile set suffix is
		// "-desert", a player on exactly 1 health may get a shield.
		if (checkForShieldTimer>30 || (SpriteManager.allSprites>45 && checkForShieldTimer>10 && !"-desert".equals(getTileSetSuffix()))) {
			Trace.out(this,"check for shield health:"+getReference().getHealth());
			checkForShieldTimer=0;
			if (PlayerSprite.getReference().getHealth()==1 && Game.random()>0.3) {
				Trace.out(this,"a yeah");
				addSprite(new ShieldSprite((float)(Game.xlen*Game.random()),Sprite.world.getWorldWindow().getPos().y-30));
				// Setting -5 pushes the next check five seconds further out.
				checkForShieldTimer=-5;
			}
		}

		if (showWarningTimer>0.5) {
			// Flips every half second.
			showWarning=!showWarning;
			showWarningTimer=0;
		}
		showWarningTimer+=dt;
		
		firePowerManager.setSpriteManager(spriteManager);
		// Firing stops once the ship is hidden during death.
		firePowerManager.update(dt,keys[KEY_FIRE] && playerIsVisible);
			
		if (playerDeadTimer!=-1) {
			// While dying, every 0.2 s up to 2.5 s, three smoke puffs and, outside compatibility
			// mode, a splinter are spawned.
			if (smokeTimer>0.2 && playerDeadTimer<2.5) {
				for (int i=0;i<3;i++) {
					addSprite(new SmokeSprite((float)(x+Game.random()*10-5+width/2),(float)(y+Game.random()*10-5+height/2),-dx/4+(float)(Game.random()*50-25),-dy/4+(float)(Game.random()*50-25)));
				}
				if (!Game.compatibilityMode) addSprite(new SplitterSprite(x+width/2,y+height/2,(float)(Game.random()*200-100),(float)(Game.random()*200-100))); 
				smokeTimer=0;
			}
			smokeTimer+=dt;
			// After two seconds the ship is hidden, all enemies are wiped once, and four
			// explosions surround it.
			if (playerDeadTimer>2 && playerIsVisible) {
				playerIsVisible=false;
				wipeOutEnemies();
				addSprite(new ExplosionFXSprite(x-10,y,width,height));
				addSprite(new ExplosionFXSprite(x+10,y,width,height));
				addSprite(new ExplosionFXSprite(x,y-10,width,height));
				addSprite(new ExplosionFXSprite(x,y+10,width,height));
			}
			if (idleSpeed>0) {
				stoppedScrollBecauseDead=true;
				stopScrolling();
			}
		}
		
		collDownTimer+=dt;
		
		// During the two-second intro the up key is forced, then released once when the intro
		// ends.
		if (age<introTime) keys[KEY_UP]=true;
		else if (doingIntro && age>introTime) {
			doingIntro=false;
			keys[KEY_UP]=false;
		}
		
		// Control stops 2.5 s into death; while alive the timer is -1, so this branch runs.
		if (playerDeadTimer<2.5) { 
		//-------------------------------------Player controls -------------------------------------
			if (keys[KEY_LEFT]) accx=-speed-dx;
			else if (keys[KEY_RIGHT]) accx=speed-dx;
			else accx=-dx;
			
			if (keys[KEY_UP] && y > Sprite.world.getWorldWindow().getPos().y) {
				// Vertical speed is relative to the scroll at idleSpeed. With speed 150 and
				// idleSpeed 40, up gives 190 upward, the intro gives 40+40 = 80 upward, and down
				// gives 150-40 = 110 downward.
				if (age<introTime) accy=-idleSpeed-normalIdleSpeed-dy;
				else accy=-idleSpeed-speed-dy;
			}
			else if (keys[KEY_DOWN] && y < Sprite.world.getWorldWindow().getPos().y+Game.ylen-height) {
				accy=-idleSpeed+speed-dy;
			}
			else accy=-idleSpeed-dy;
		}
		if (age>introTime) {
			// Clamping starts only after the intro, because the ship starts below the window.
			if (x<-width/2) x=-width/2;
			if (x>Game.xlen-width/2) x=Game.xlen-width/2-1;
			if (y<Sprite.world.getWorldWindow().getPos().y) y=Sprite.world.getWorldWindow().getPos().y+1;
			if (y>Sprite.world.getWorldWindow().getPos().y+Game.ylen-height) y=Sprite.world.getWorldWindow().getPos().y+Game.ylen-height-1;
		}
		
		float frameSpeed=28;
		// Banking moves 28 frames per second toward the direction of travel. With dx at 0 it eases
		// back toward 0.
		if (dx<0) currentFrame-=dt*frameSpeed;
		else if (dx>0) currentFrame+=dt*frameSpeed;
		else { 
			if (currentFrame>0) currentFrame-=dt*frameSpeed;
			if (currentFrame<0) currentFrame+=dt*frameSpeed;
		}
		if (currentFrame<-5) currentFrame=-5;
		if (currentFrame>6) currentFrame=5.99f;
		// Fully banked left, fully banked right or level, the shield cycles through three frames
		// in the order 0,1,2,1, with shieldTimer advancing 13 steps per second. In between, the
		// shield frame follows the banking frame.
		if (currentFrame<-4) currentShieldFrame=pingpongshield[(int)shieldTimer%pingpongshield.length];
		else if (currentFrame>=5) currentShieldFrame=shieldFrames.length-4+pingpongshield[(int)shieldTimer%pingpongshield.length];
		else if ((int)currentFrame==0) currentShieldFrame=7+pingpongshield[(int)shieldTimer%pingpongshield.length];
		else if (currentFrame>=-4 && currentFrame<0) currentShieldFrame=(int)(currentFrame+8);
		else currentShieldFrame=(int)currentFrame+9;
		shieldTimer+=dt*13;

		// the level is only complete once no enemies or power ups are left
		if (waitingToCompleteLevel) {
			boolean enemiesExist=false;
			SpriteEnumerator sprites=Sprite.spriteManager.getSprites();
			while (sprites.hasMoreElements()) {
				Object obj=sprites.nextElement();
				// Power-ups still on screen also hold back completion.
				if (obj instanceof EnemySprite || obj instanceof PowerUpSprite) {
					enemiesExist=true;
					break;
				}
			}
			if (!enemiesExist) {
				GameAnimator.showMessage(Locale.get("level complete"));
				levelCompleted=true;
				// The timer starts only the first time completion is seen.
				if (levelCompletedTimer<0) levelCompletedTimer=0;
			}
		}

		inAirTimer+=dt;
		if (levelCompletedTimer>=0) levelCompletedTimer+=dt;
		standingStillTimer+=dt;
		springFiredTimer+=dt;
		immortalTimer-=dt;
		impactTimer+=dt;
		time+=dt;
		// Stays at -1 while alive and counts up only after kill.
		if (playerDeadTimer>=0)	playerDeadTimer+=dt;
		
		frameCounter++;
		if (health<=0) kill();  
	}

	public void consumePowerUp(int levelNumber) {
		firePowerManager.consumePowerUp(levelNumber);
	}
	
	public int getNoPowerUps() {
		if (firePowerManager==null) return 0;
		return firePowerManager.getNoPowerUps();
	}

	public void setAutoFire(boolean autofire) {
		Game.autofire=autofire;
	}

	public void addLife(int i) {
		lives+=i;
	}
}

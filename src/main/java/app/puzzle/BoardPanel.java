/*
 * Runs one pipe-puzzle board on an AWT panel: it draws the grid, lets the player rotate tiles by
 * clicking and swap them by dragging, and checks after each release whether an unbroken pipe joins
 * the start row on the left edge to the end row on the right edge. beginGame picks the layout and
 * calls loadBoard, which fills tiles, locked, pipeStart and pipeEnd; update and the mouse handlers
 * only read those after that. The mouse handlers share the selection fields, and mouseReleased
 * hands off to checkSolution. A solved board ends the level through endGame and then loads the
 * next board.
 */
package app.puzzle;

import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;
import com.aapeli.singleclient.SingleClient;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class BoardPanel extends Panel implements MouseListener, MouseMotionListener {

   private static final Color endMarkColor = new Color(128, 128, 255);
   /**
    * Cursor outlines are green on a cell the player may move and red on any other cell.
    */
   private static final Color movableCursorColor = new Color(128, 255, 128);
   private static final Color fixedCursorColor = new Color(255, 0, 0);

   // The generator's grids are [row][column]; here they are tiles[x][y], so x runs over its rows.
   private static final int[] rows = {BoardGenerator.COLUMN_COUNTS[0], BoardGenerator.COLUMN_COUNTS[1]};
   private static final int[] columns = {BoardGenerator.ROW_COUNTS[0], BoardGenerator.ROW_COUNTS[1]};
   private static final int[] width = {
      PipeTables.TILE_WIDTHS[0], PipeTables.TILE_WIDTHS[1]};
   private static final int[] height = {
      PipeTables.TILE_HEIGHTS[0], PipeTables.TILE_HEIGHTS[1]};
   /**
    * The panel is sized to the grid of layout 0, so layout 1 is drawn inside that same area.
    */
   private static final int panelWidth = columns[0] * width[0];
   private static final int panelHeight = rows[0] * height[0];
   /**
    * Layout 1 is centred: its offset is half the panel minus half its own grid, while layout 0
    * starts at the corner.
    */
   private static final int[] startColumn = {0, panelWidth / 2 - columns[1] * width[1] / 2};
   private static final int[] startRow = {0, panelHeight / 2 - rows[1] * height[1] / 2};

   private GameApplet gameState;
   private SingleClient client;
   private TextManager textManager;
   private ImageSet imageSource;
   private SoundManager soundManager;
   private GamePanel gamePanel;
   private HudPanel hud;
   private ScoreListener scoreListener;

   private ResultPanel resultPanel;
   private NoisyCounter counter;

   private BoardGenerator generator;

   /**
    * Index into the parallel layout arrays, 0 or 1, set by beginGame.
    */
   private int sizeIndex;
   /**
    * Grid rows where the pipe enters on the left edge and leaves on the right edge.
    */
   private int pipeStart;
   private int pipeEnd;
   /**
    * Tile codes: -1 is empty, 0 to 10 can be rotated and moved unless locked, and above 10 stays
    * fixed.
    */
   private int[][] tiles;
   private boolean[][] locked;
   /**
    * Cell where the current press began; -1 means no press is active.
    */
   private int selectedCol;
   private int selectedRow;
   /**
    * Cell the pressed tile is now shown in while dragging; it starts equal to the selected cell.
    */
   private int dragCol;
   private int dragRow;
   /**
    * Stays true until the drag first reaches another cell, and it is what lets a release count as
    * a tap.
    */
   private boolean dragging;
   private boolean solved;
   private Image buffer;
   private Graphics bufferGraphics;
   private final static String[] resources = new String[]
   {
      decode
      (""), 
      decode
      (""), 
      decode
      (""), 
      decode
      ("")
   };


   // Strings are stored XOR-masked with a repeating five-value key.
   private static String decode(String s) {
      // Each char is XORed with a key picked by its position mod 5, and the result is interned.
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 87;
               break;
            case 1:
               key = 58;
               break;
            case 2:
               key = 39;
               break;
            case 3:
               key = 65;
               break;
            default:
               key = 40;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }


   protected BoardPanel(GameApplet gameState, SingleClient client, TextManager textManager, ImageSet imageSource, SoundManager soundManager, GamePanel gamePanel, HudPanel hud, ScoreListener scoreListener)
   {
      this.gameState = gameState;
      this.client = client;
      this.textManager = textManager;
      this.imageSource = imageSource;
      this.soundManager = soundManager;
      this.gamePanel = gamePanel;
      this.hud = hud;
      this.scoreListener = scoreListener;
      setSize(panelWidth, panelHeight);
      dragRow = -1;
      dragCol = -1;
      selectedRow = -1;
      selectedCol = -1;
      // The difficulty starts at -1 until setDifficulty gives it a real value.
      counter = new NoisyCounter(-1);
      setLayout(null);
   }


   public void addNotify() {
      super.addNotify();
      repaint();
   }


   public void paint(Graphics g) {
      update(g);
   }




   public void update(Graphics g) {
      // The buffer is made lazily on first paint, because createImage needs the panel to be shown;
      // later frames reuse it.
      if (buffer == null) {
         buffer = createImage(panelWidth, panelHeight);
         bufferGraphics = buffer.getGraphics();
      }

      bufferGraphics.drawImage(imageSource.getImage(resources[3]), 0, 0, this);

      // While the HUD hides the board, only the background is drawn.
      if (hud.isBoardShown()) {
         int i;
         for (i = 0; i < rows[sizeIndex]; i++) {
            for (int x = 0; x < columns[sizeIndex]; x++) {
               if (locked[x][i]) {
                  bufferGraphics.drawImage(imageSource.getLockedTileImage(), startColumn[sizeIndex] + x * width[sizeIndex], startRow[sizeIndex] + i * height[sizeIndex], this);
               }
               if (GameApplet.skipFlag != 0) {
                  break;
               }
            }


            if (GameApplet.skipFlag != 0) {
               break;
            }

         }


         // Two thin bars mark the start row on the left and two mark the end row on the right.
         bufferGraphics.setColor(endMarkColor);
         bufferGraphics.fillRect(startColumn[sizeIndex], startRow[sizeIndex] + pipeStart * height[sizeIndex], 2, height[sizeIndex]);
         bufferGraphics.fillRect(startColumn[sizeIndex] + 3, startRow[sizeIndex] + pipeStart * height[sizeIndex], 1, height[sizeIndex]);
         bufferGraphics.fillRect(startColumn[sizeIndex] + panelWidth - 3, startRow[sizeIndex] + pipeEnd * height[sizeIndex], 2, height[sizeIndex]);
         bufferGraphics.fillRect(startColumn[sizeIndex] + panelWidth - 5, startRow[sizeIndex] + pipeEnd * height[sizeIndex], 1, height[sizeIndex]);



         for (i = 0; i < rows[sizeIndex]; i++) {
            for (int j = 0; j < columns[sizeIndex]; j++) {
               if (tiles[j][i] > -1) {
                  bufferGraphics.drawImage(imageSource.getTileImage(tiles[j][i]), startColumn[sizeIndex] + j * width[sizeIndex], startRow[sizeIndex] + i * height[sizeIndex], this);
               }
               if (GameApplet.skipFlag != 0) {
                  break;
               }
            }


            if (GameApplet.skipFlag != 0) {
               break;
            }
         }


         // The selection is only set on a movable cell, but the drag cell can rest on a fixed one
         // and then shows red.
         if (selectedCol > -1) {

            bufferGraphics.setColor(tiles[selectedCol][selectedRow] <= 10 && !locked[selectedCol][selectedRow] ? movableCursorColor : fixedCursorColor);
            bufferGraphics.drawRect(startColumn[sizeIndex] + selectedCol * width[sizeIndex], startRow[sizeIndex] + selectedRow * height[sizeIndex], width[sizeIndex] - 1, height[sizeIndex] - 1);
         }

         if (dragCol > -1) {

            bufferGraphics.setColor(tiles[dragCol][dragRow] <= 10 && !locked[dragCol][dragRow] ? movableCursorColor : fixedCursorColor);
            bufferGraphics.drawRect(startColumn[sizeIndex] + dragCol * width[sizeIndex], startRow[sizeIndex] + dragRow * height[sizeIndex], width[sizeIndex] - 1, height[sizeIndex] - 1);
         }
         // The pipe-end image sits at the entry while unsolved, and at the exit once solved.
         if (!solved) {
            bufferGraphics.drawImage(imageSource.getPipeEndImage(), startColumn[sizeIndex] - 10, startRow[sizeIndex] + pipeStart * height[sizeIndex], this);
         }

         if (solved || GameApplet.skipFlag != 0) {
            bufferGraphics.drawImage(imageSource.getPipeEndImage(), startColumn[sizeIndex] + panelWidth - width[sizeIndex] + 10, startRow[sizeIndex] + pipeEnd * height[sizeIndex], this);
         }

      }

      g.drawImage(buffer, 0, 0, this);
   }


   public void mousePressed(MouseEvent event) {
      int x = event.getX();
      int y = event.getY();
      // Presses outside the grid area are ignored; the pixel is then turned into a cell by integer
      // division by the tile size.
      if (x < startColumn[sizeIndex] || x >= startColumn[sizeIndex] + columns[sizeIndex] * width[sizeIndex] || y < startRow[sizeIndex] || y >= startRow[sizeIndex] + rows[sizeIndex] * height[sizeIndex]) {
         return;
      }
      x = (x - startColumn[sizeIndex]) / width[sizeIndex];
      y = (y - startRow[sizeIndex]) / height[sizeIndex];
      int tile = tiles[x][y];
      // Empty, fixed and locked cells can't be picked up or rotated.
      if (tile == -1 || tile > 10 || locked[x][y]) {
         return;
      }
      // A plain press starts a selection or drag; a press with the meta modifier falls through and
      // rotates the tile backwards.
      if (!event.isMetaDown()) {

         dragCol = x;
         selectedCol = x;
         dragRow = y;
         selectedRow = y;
         dragging = true;




         if (GameApplet.skipFlag == 0) {
            repaint();
            return;
         }



      }

			tiles[x][y] = PipeTables.REVERSE_ROTATION[tile];
			if (gamePanel.isSoundOn()) {
				soundManager.play(resources[0]);
			}



			repaint();
   }


   public void mouseReleased(MouseEvent event) {
      // Releasing on the pressed cell without dragging rotates the tile
      boolean tapped = dragging && selectedCol == dragCol && selectedRow == dragRow;
      // A drag that leaves the start cell clears dragging, so coming back to it and releasing does
      // not rotate.
      if (tapped) {
         int x = event.getX();
         int y = event.getY();
         if (x >= startColumn[sizeIndex] && x < startColumn[sizeIndex] + columns[sizeIndex] * width[sizeIndex] && y >= startRow[sizeIndex] && y < startRow[sizeIndex] + rows[sizeIndex] * height[sizeIndex]) {

            x = (x - startColumn[sizeIndex]) / width[sizeIndex];
            y = (y - startRow[sizeIndex]) / height[sizeIndex];

            if (x == selectedCol && y == selectedRow) {
               // The rotation only happens when the release lands on the same cell where the press
               // began.
               tiles[x][y] = PipeTables.ROTATION[tiles[x][y]];



               if (gamePanel.isSoundOn()) {
                  soundManager.play(resources[0]);
               }
            }
         }
      }
      // The second sound marks the end of a drag or of a press that did not rotate; it needs a
      // selection to have existed.
      if ((!tapped || GameApplet.skipFlag != 0) && !(selectedCol < 0 | selectedRow < 0) && gamePanel.isSoundOn()) {
         soundManager.play(resources[1]);
      }



      // The selection is cleared before checkSolution, which may end the level and load a new
      // board.
      dragRow = -1;
      dragCol = -1;
      selectedRow = -1;
      selectedCol = -1;
      repaint();
      checkSolution();
      event.consume();
   }


   public void mouseExited(MouseEvent event) {
      // Leaving the panel counts as a release, so a drag can't be left half-done outside it.
      mouseReleased(event);
   }


   public void mouseEntered(MouseEvent event) {}


   public void mouseClicked(MouseEvent event) {}


   public void mouseDragged(MouseEvent event) {
      // Drags are ignored unless a press selected a movable cell.
      if (selectedCol == -1) {
         return;
      }
      int x = event.getX();
      int y = event.getY();
      if (x < startColumn[sizeIndex] || x >= startColumn[sizeIndex] + columns[sizeIndex] * width[sizeIndex] || y < startRow[sizeIndex] || y >= startRow[sizeIndex] + rows[sizeIndex] * height[sizeIndex]) {
         return;
      }

      x = (x - startColumn[sizeIndex]) / width[sizeIndex];
      y = (y - startRow[sizeIndex]) / height[sizeIndex];
      if (x == dragCol && y == dragRow) {
         return;
      }

      // First undo the swap with the previous drag cell, then swap with the new one, so only the
      // picked tile travels. Example: drag from (0,0) to (1,0), then to (2,0): (0,0) and (1,0)
      // swap back, then (0,0) and (2,0) swap.
      swapCells(selectedCol, selectedRow, dragCol, dragRow);
      dragCol = x;
      dragRow = y;
      swapCells(selectedCol, selectedRow, dragCol, dragRow);
      dragging = false;
   }

   public void mouseMoved(MouseEvent event) {}

   protected void startLevel() {

      // Nothing opens until gameState allows it; any existing result panel is taken down before
      // the new one is added.
      if (!(gameState.hostAllowed)) {
         return;
	}
      if (resultPanel != null) {
         detachBoard();
      }
      resultPanel = new ResultPanel(client, textManager, imageSource, soundManager, gamePanel, this, panelWidth, panelHeight, 1, -1);
      attachBoard();
      resultPanel.open();
   }


   protected void setDifficulty(int difficulty) {
      counter.setValue(difficulty);
      scoreListener.setDifficulty(difficulty);
   }


   protected void beginGame(int difficulty) {
      detachBoard();
      setDifficulty(difficulty);
      // Difficulty 4 selects the second layout; every other value uses layout 0.
      sizeIndex = (difficulty == 4) ? 1 : 0;
      tiles = new int[columns[sizeIndex]][rows[sizeIndex]];
      imageSource.loadTheme(sizeIndex, 0);
      client.gameStarted();
      hud.reset();
      loadBoard();
   }


   /**
    * Starts the HUD timer and turns on mouse input, which stays off outside play.
    */
   protected void resume() {
      detachBoard();
      hud.start();
      addMouseListener(this);
      addMouseMotionListener(this);
      dragging = false;
      gamePanel.showGiveUpButton();
   }


   protected void stopGame() {
      hud.stop();
      endGame(false, false);
   }


   /**
    * Removes mouse input first so no move lands during the switch. When failed is true, it only
    * reports the cleared level to the HUD and returns; otherwise it shows the result panel, tells
    * the client when normal is true, and submits the score.
    */
   protected void endGame(boolean failed, boolean normal) {
      gamePanel.hideGiveUpButton();
      removeMouseMotionListener(this);
      removeMouseListener(this);

      if (failed) {
         hud.levelCleared(); if (GameApplet.skipFlag == 0) {
            return;
         }
      }
      resultPanel = new ResultPanel(client, textManager, imageSource, soundManager, gamePanel, this, panelWidth, panelHeight, 3, -1);
      if (normal) {
         client.gameNormallyFinished();
      }
      submitScore();
      attachBoard();
   }


   protected void restart() {
      detachBoard();
      startLevel();
   }


   private void loadBoard() {
      // The theme cycles every five levels over four themes: ids 1 to 5 give 0, 6 to 10 give 1,
      // and 21 to 25 give 0 again.
      int id = hud.nextLevel(counter.getValue());
      imageSource.loadTheme(sizeIndex, (id - 1) / 5 % 4);
      generator = new BoardGenerator(counter.getValue(), id);
      pipeStart = generator.getStartColumn();
      pipeEnd = generator.getEndColumn();
      tiles = generator.getTileTypes();
      locked = generator.getLocked();
      solved = false;
      repaint();


      resultPanel = new ResultPanel(client, textManager, imageSource, soundManager, gamePanel, this, panelWidth, panelHeight, 2, id);
      attachBoard();
   }


   private void swapCells(int orig_x, int orig_y, int final_x, int final_y) {
      int r1 = tiles[orig_x][orig_y];
      int r2 = tiles[final_x][final_y];

      // Fixed or locked cells never swap; this also keeps a drag from pushing a tile into one.
      if (r1 > 10 || r2 > 10 || locked[orig_x][orig_y] || locked[final_x][final_y]) {
         return;
      }

      tiles[orig_x][orig_y] = r2;
      tiles[final_x][final_y] = r1;
      repaint();
   }


   private void checkSolution() {
      // A fresh array starts all false, so each check starts with no cell visited.
      boolean[][] marked = new boolean[columns[sizeIndex]][rows[sizeIndex]];


      int i;
      for (i = 0; i < rows[sizeIndex]; i++) {
         for (int j = 0; j < columns[sizeIndex]; j++)
         {
           marked[j][i] = false;
           if (GameApplet.skipFlag != 0) {
           break;
           }
         }

         if (GameApplet.skipFlag != 0) {
            break;
         }
      }


      solved = false;

      // The walk starts at column 0 on the start row, as if the flow came in from the left; only
      // floodPath sets solved to true.
      if (!floodPath(marked, 0, pipeStart, -1, 0))  {
         solved = false;
      }


      if (!solved) {
         return;
      }
      // Every locked cell must also be part of the path before the board counts as solved.
      if (!allFilled(marked)) {
         solved = false; return;
 }
      if (gamePanel.isSoundOn()) {
         soundManager.play(resources[2]);
      }
      // Movable tiles left off the path are removed, so only the finished pipe stays on screen.
      clearUnconnected(marked);

      // Paints at once, before the next board's load replaces tiles, so the player sees the
      // finished pipe.
      Graphics g = getGraphics();
      update(g);
      g.dispose();
      endGame(true, false);
      loadBoard();
   }


   /**
    * prevDx and prevDy point back to the side the flow came in from, and that side must be open.
    * Openings are indexed 0 up, 1 down, 2 left and 3 right. Every other open side must lead on
    * without a dead end, running off the grid, or reaching an empty or fixed cell.
    */
   private boolean floodPath(boolean[][] marks, int tx, int ty, int prevDx, int prevDy) {
      if (tx < 0 || tx >= columns[sizeIndex] || ty < 0 || ty >= rows[sizeIndex]) {
         return false;
      }
      int tile = tiles[tx][ty];
      if (tile == -1 || tile > 10) {
         return false;
      }

      if (prevDx == 0 && prevDy == -1 && !PipeTables.OPENINGS[tile][0]) {
         return false;
      }
      if (prevDx == 0 && prevDy == 1 && !PipeTables.OPENINGS[tile][1]) {
         return false;
      }
      if (prevDx == -1 && prevDy == 0 && !PipeTables.OPENINGS[tile][2]) {
         return false;
      }
      if (prevDx == 1 && prevDy == 0 && !PipeTables.OPENINGS[tile][3]) {
         return false;
      }
      // A cell already visited ends this branch well, so loops in the pipe don't recurse forever.
      if (marks[tx][ty]) {
         return true;
      }

      marks[tx][ty] = true;

      // Each branch skips the side it came in from and passes the opposite side as its entry
      // direction.
      if (PipeTables.OPENINGS[tile][0] && (prevDx != 0 || prevDy != -1) &&
        !floodPath(marks, tx, ty - 1, 0, 1))
        {
          return false;
      }

      if (PipeTables.OPENINGS[tile][1] && (prevDx != 0 || prevDy != 1) &&
        !floodPath(marks, tx, ty + 1, 0, -1))
        {
          return false;
      }

      if (PipeTables.OPENINGS[tile][2] && (prevDx != -1 || prevDy != 0) &&
        !floodPath(marks, tx - 1, ty, 1, 0))
        {
          return false;
      }

      if (PipeTables.OPENINGS[tile][3] && (prevDx != 1 || prevDy != 0)) {

         // A right opening in the last column is only valid on the end row; there it sets solved
         // instead of stepping off the grid.
         if (tx == columns[sizeIndex] - 1 && ty == pipeEnd) {
            solved = true; if (GameApplet.skipFlag == 0)
            {
               return true;

            }
         }

         if (!floodPath(marks, tx + 1, ty, -1, 0))
         return false;
      }
      return true;
   }


   /**
    * Fails if any locked cell was not visited by the walk.
    */
   private boolean allFilled(boolean[][] marks) {
      for (int i = 0; i < rows[sizeIndex]; i++) {
         for (int j = 0; j < columns[sizeIndex]; j++) {
            if (locked[j][i] && !marks[j][i]) {
               return false;
            }
            if (GameApplet.skipFlag != 0) {
               break;
            }
         }

         if (GameApplet.skipFlag != 0) {
            return true;
         }
      }

      return true;
   }


   /**
    * Clears movable tiles not marked by the walk, leaving empty and fixed cells as they are.
    */
   private void clearUnconnected(boolean[][] marks) {
      for (int i = 0; i < rows[sizeIndex]; i++) {
         for (int j = 0; j < columns[sizeIndex]; j++) {
            if (tiles[j][i] > -1 && tiles[j][i] < 11 && !marks[j][i]) {
               tiles[j][i] = -1;
            }
            if (GameApplet.skipFlag != 0) {
               break;
            }
         }

         if (GameApplet.skipFlag != 0) {
            return;
         }
      }

   }


   /**
    * The panel is hidden while the result panel is added and shown again after.
    */
   private void attachBoard() {
      setVisible(false);
      add(resultPanel);
      setVisible(true);
   }


   private void detachBoard() {
      // Nothing to remove before the first result panel exists.
      if (resultPanel == null) {
         return;
	}

      setVisible(false);
      resultPanel.close();
      remove(resultPanel);
      setVisible(true);
   }


   private void submitScore() {
      int secondsUsed = hud.getSecondsUsed();
      int boards = hud.getBoardCount();
      // A run of one board or fewer sends no score.
      if (boards <= 1) {
         return;
	}

      int difficulty = counter.getValue();
      String[] notes = new String[]
      {
         String.valueOf(boards),
          String.valueOf(secondsUsed)
      };
      // Seconds and board count are packed into one long: 95 seconds over 3 boards gives 950003.
      int[] result = client.addScore(ScoreListener.difficultyNames[difficulty].toLowerCase(), secondsUsed * 10000L + boards, notes);

      // The record view only shows when the client returns an array whose second entry is at most
      // 4.
      if (result != null && result[1] <= 4) {
         scoreListener.showRecord(difficulty);
      }
   }

}

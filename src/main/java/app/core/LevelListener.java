/*
 * Callback told when a level rises or falls, with the level concerned.
 */
package app.core;

public interface LevelListener {
   void onLevelUp(int level);

   void onLevelDown(int level);
}

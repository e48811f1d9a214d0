/*
 * Holds an actor's type, action, layer, position and facing. It can spawn a new actor into the
 * first empty slot of Game.act, placed relative to its own position.
 */
package main;

/**
 * One actor of the game: the hero or one of what it puts into Game.act.
 */
public class Actor
{
	public int Type;
	public int Action;
	public int Layer;
	public int X, Y;
	public boolean Flip;

	public void ChangeToActor(int type, int action)
	{
		Type = type;
		Action = action;
	}

	/**
	 * If every slot is taken, nothing is added and nothing is raised. With x 10 and y -5, an actor
	 * at (100, 200) places the new one at (110, 195).
	 */
	public void NewMyselfAttackActor(int type, int action, boolean flip, int x, int y, int layer)
	{
		for (int i = 0; i < Game.act.length; i++)
		{
			if (Game.act[i] == null)
			{
				Actor a = new Actor();
				a.ChangeToActor(type, action);
				a.Flip = flip;
				a.X = X + x;
				a.Y = Y + y;
				a.Layer = layer;
				Game.act[i] = a;
				return;
			}
		}
	}
}

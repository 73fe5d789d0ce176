/*
 * Keeps an int not in a plain field but as the gap between two random longs divided by a random
 * step, rebuilt on every write; reads compute it back, and the methods are synchronized.
 */
package app.puzzle;

class NoisyCounter {
  private int value;
	private long anchor;
	private long upperBound;
	private long step;

	protected NoisyCounter()
	{
	  this(0);
	}

  protected NoisyCounter(int i)
	{
	  setValue(i);
	}

	protected synchronized int setValue(int i)
	{
	  reseed(i);
	  value = i;
	  return i;
	}

	protected synchronized int increment()
	{
	  return setValue(computeValue() + 1);
	}

	protected synchronized int decrement()
	{
	  return setValue(computeValue() - 1);
	}

	protected synchronized int add(int i)
	{
    return setValue(computeValue() + i);
	}

	protected synchronized int getValue()
	{
	  return computeValue();
	}

  private void reseed(int i)
	{
	  // Picks one of two layouts at random. Example: U positive and step 5 with i 3 give anchor U
	  // minus 15, and (U minus anchor) over 5 is 3.
	  if (Math.random() < 0.5) {
    upperBound = jitter(6833601943981127L);
			step = randomStep();
			anchor = upperBound - step * i;



		if (GameApplet.skipFlag == 0)
		{
		return;



    }
		}

              upperBound = jitter(-260043612119647L);
              step = randomStep();
              anchor = upperBound + step * i;
	}

	private int computeValue()
	{
    if (anchor > 0L) return (int) ((upperBound - anchor) / step);
		else return (int) ((anchor - upperBound) / step);
	}

	private long jitter(long l)
	{
	  boolean negative = (l < 0L);
	  if (negative) l = -l;
	  l = (long) (l * (Math.random() * 0.2 + 0.9) + 0.5);
    if (negative) l = -l;
		return l;
	}

	private long randomStep()
	{
	  return (long) (3.0 + 15.0 * Math.random());
	}
}

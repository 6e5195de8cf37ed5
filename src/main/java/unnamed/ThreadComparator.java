/*
 * Orders threads by name in descending order, with mainThread always placed last; for example "b"
 * sorts before "a". A thread compared with itself gives 0.
 */
package unnamed;

import java.util.Comparator;

final class ThreadComparator
  implements Comparator
{
    Thread mainThread;

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareThreads((Thread)obj, (Thread)obj1);
    }

    public int compareThreads(Thread thread, Thread thread1)
    {
        if(thread == thread1)
            return 0;
        if(thread == mainThread)
            return 1;
        if(thread1 == mainThread)
            return -1;
        else
            return thread1.getName().compareTo(thread.getName());
    }
}

/*
 * Logging stub: log accepts a tag and a message and discards both.
 */
package unnamed;

public class DebugLogger
{

  public static void log(String tag, String message){
  }
}

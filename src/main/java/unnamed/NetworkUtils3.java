/*
 * Answers connectivity questions through the system ConnectivityManager, using the context held by
 * SdkManager. isNetworkAvailable needs an active network that is both available and connected.
 * isWifiConnected scans every network entry for a connected Wi-Fi one.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtils3
{
  public static boolean isNetworkAvailable()
  {

    Context context = SdkManager.getInstance().getContext();
    return isNetworkAvailable(context);
  }

  private static boolean isNetworkAvailable(Context context)
  {
    boolean available = false;
    // 得到连接管理器对象
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      // A null active network info means there is no default network, so the result stays false.
      if (networkInfo != null && networkInfo.isAvailable())
      {
        if (networkInfo.isConnected())
        {
          available = true;
        }
      }
    }

    return available;
  }


  public static boolean isWifiConnected(){
    ConnectivityManager conMan = (ConnectivityManager) SdkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] s = conMan.getAllNetworkInfo();
    boolean isWifi = false;
    if(s != null && s.length>0){

      // The first connected Wi-Fi entry ends the scan; connected entries of other types, such as
      // mobile, are passed over.
      for(NetworkInfo ns: s){
        if(ns.isConnected()){
          if(ns.getType() == ConnectivityManager.TYPE_WIFI){
            isWifi = true;
            break;
          }
        }
      }
    }
    return isWifi;
  }
}

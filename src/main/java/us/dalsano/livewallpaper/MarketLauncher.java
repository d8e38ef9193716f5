package us.dalsano.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MarketLauncher
{
	public static void openStoreLink(Context ctx, String link) 
	{
		link = resolveMarketUrl(ctx, link);
		if (link.startsWith("market")) 
		{
			openMarket(ctx, link);
		} 
		else 
		{
			openInBrowser(ctx, link);
		}
		
	}
	
	public static boolean hasPlayStore(Context ctx) {
        return isPackageInstalled(ctx, "com.android.vending");
    }

    public static boolean isPackageInstalled(Context ctx, String packageId) 
    {
        try 
        {
            // getPackageInfo throws when the package is absent; any exception here is read as not
            // installed.
            ctx.getPackageManager().getPackageInfo(packageId, 0);
            return true;
        } 
        catch (Exception e) 
        {
            return false;
        }
    }
    
    private static String resolveMarketUrl(Context ctx, String link) 
    {
        if (link.startsWith("https://play.google.com/store/apps/")) 
        {
            if (hasPlayStore(ctx)) 
            {
                link = link.replace("https://play.google.com/store/apps/", "market://");
            }
        } 
        else if (!link.startsWith("http")) 
        {
            if (hasPlayStore(ctx)) 
            {
                link = "market://details?id=" + link;
            } 
            else 
            {
                link = "https://play.google.com/store/apps/details?id=" + link;
            }
        }
        return link;
    }
    
    private static void openInBrowser(Context ctx, String link) 
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Handlers are tried in order, with the same intent pinned to each package in turn; the
        // first successful start returns, and if none succeed nothing is opened and no error
        // reaches the caller.
        List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(resInfo !=null) {
            for (ResolveInfo info : resInfo) {
                try {
                    intent.setPackage(info.activityInfo.packageName);
                    ctx.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private static void openMarket(Context ctx, String link) 
    {
    	// Pinned to the Play Store package; this path has no try block, so exceptions from
    	// startActivity reach the caller.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        ctx.startActivity(intent);
    }
}

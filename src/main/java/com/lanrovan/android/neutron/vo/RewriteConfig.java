package com.lanrovan.android.neutron.vo;

import com.lanrovan.android.neutron.Rewrite.RewriteRule;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;

import java.util.ArrayList;

/**
 * Holds ordered rewrite rules and builds a new bundle from the rewritten URL, carrying over the
 * original's activity, JSON, callback and request code.
 */
public class RewriteConfig {
    private ArrayList<RewriteRule> rewrites = new ArrayList<>();

    public ArrayList<RewriteRule> getRewrites() {
        return rewrites;
    }

    public void putRewrite(RewriteRule rewrite) {
        rewrites.add(rewrite);
    }


    public IBundle rewrite(IBundle bundle) {
        String url = bundle.getUri().toString();
        for (RewriteRule rule : rewrites) {
            // Rules chain: each one sees the previous rule's output, so list order matters.
            url = rule.rewrite(url);
        }
        IBundle nowBundle =  BundleFactory.getInstance().create(url);
        nowBundle.setActivity(bundle.getActivity());
        // Copied after creation, replacing the JSON the new bundle built from its own query.
        nowBundle.setJson(bundle.getParams().getJson());
        nowBundle.setCallBack(bundle.getCallBack());
        // Defaults to 0 when never set; Integer.valueOf throws NumberFormatException if a query
        // supplied a non-numeric value.
        String requestCode = bundle.getParams().getOrDefault("requestCode", String.valueOf(0));
        nowBundle.setRequestCode(Integer.valueOf(requestCode));
        return nowBundle;
    }

    
}

/*
 * Forwards share requests (text plus title) to a platform share interface given at construction;
 * when that interface is null, each request is silently dropped.
 */
package com.symenia.games.blocksandshapes.share;

import com.symenia.games.share.ShareInterface;

public class ShareManager {
    ShareInterface shareInterface;

    public ShareManager(ShareInterface shareInterface){
        this.shareInterface = shareInterface;
    }

    public void shareUrl(String text, String title){
        if(shareInterface != null)
            shareInterface.shareUrl(text, title);
    }
}

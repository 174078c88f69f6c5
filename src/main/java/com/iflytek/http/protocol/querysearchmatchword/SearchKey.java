package com.iflytek.http.protocol.querysearchmatchword;

import java.io.Serializable;

/**
 * What a search looks for: a keyword, and for a match word or a voice search the singer and song
 * it names.
 */
public class SearchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mKeyWord;
    public String mSinger;
    public String mSong;

    public SearchKey() {
    }

    public SearchKey(String keyWord) {
        mKeyWord = keyWord;
    }

    public SearchKey(String keyWord, String singer, String song) {
        mKeyWord = keyWord;
        mSinger = singer;
        mSong = song;
    }
}

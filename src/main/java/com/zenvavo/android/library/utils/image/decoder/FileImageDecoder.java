/*
 * Decodes images from a file-system path, handing the path to BitmapFactory for both passes of
 * SampleDecoder's sampling.
 */
package com.zenvavo.android.library.utils.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

public class FileImageDecoder extends SampleDecoder<String> {
    /**
     * Stateless shared instance; UriCacheEncoder decodes its cached files through it.
     */
    public final static FileImageDecoder DECODER = new FileImageDecoder();

    @Override
    protected void justDecodeBounds(String f, Options options) throws Exception {
        BitmapFactory.decodeFile(f, options);
    }

    @Override
    protected Bitmap decodeImage(String f, Options options) throws Exception {
        return BitmapFactory.decodeFile(f, options);
    }

}

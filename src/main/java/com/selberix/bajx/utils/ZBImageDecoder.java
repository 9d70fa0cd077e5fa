/*
 * Extends the image loader's base decoder to remember, for each image URI, the size found while
 * reading the image. Other code can then look up a picture's dimensions after it has been loaded.
 */
package com.selberix.bajx.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类说明  图片解码器，记录每个图片地址对应的图片尺寸
 */
public class ZBImageDecoder extends BaseImageDecoder{

	/**
	 * Concurrent map, so decoder threads can write while other code reads; a later decode of the
	 * same URI replaces the earlier size.
	 */
	public Map<String, ImageSize> urlToSizeMap = new ConcurrentHashMap<String, ImageSize>();
	
	public ZBImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
	protected BaseImageDecoder.ImageFileInfo defineImageSizeAndRotation(InputStream imageStream, ImageDecodingInfo decodingInfo) throws IOException {
		
		ImageFileInfo info = super.defineImageSizeAndRotation(imageStream, decodingInfo);
		
		// The size is recorded before returning, so the entry exists as soon as the base decoder
		// has measured the image.
		this.urlToSizeMap.put(decodingInfo.getImageUri(), info.imageSize);
		
		return info;
		
	}
}

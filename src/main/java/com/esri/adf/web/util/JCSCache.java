package com.esri.adf.web.util;

import com.esri.adf.web.ADFException;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.jcs.auxiliary.disk.indexed.IndexedDiskCache;
import org.apache.jcs.auxiliary.disk.indexed.IndexedDiskCacheAttributes;
import org.apache.jcs.engine.CacheElement;
import org.apache.jcs.engine.behavior.ICacheElement;

/**
 * 	JCSCache wraps a JCS (Java Caching System) indexed disk cache that
 * 	stores binary data by key.
 */

public class JCSCache 
{
	private static Logger logger;
	private IndexedDiskCache cache;
	private String cacheDir;
	private String cacheName;

	// Encoded strings, decoded when the class is loaded.

	private static String[] strings =
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	static
	{
		logger = Logger.getLogger(JCSCache.class.getName());
	}


	/**
	 * 	Creates an indexed disk cache with the given name in the given
	 * 	directory.
	 * 
	 * 	@param cacheName name of the cache
	 * 	@param cacheDir directory holding the cache files
	 * 	@throws IllegalArgumentException if either argument is null
	 */
	
	public JCSCache(String cacheName, String cacheDir)
	{
		if ((cacheName == null) || (cacheDir == null))
			throw new IllegalArgumentException(strings[0]);
		
		this.cacheName = cacheName;
		this.cacheDir = cacheDir;

		IndexedDiskCacheAttributes diskCacheAttributes = new IndexedDiskCacheAttributes();

		diskCacheAttributes.setCacheName(cacheName);
		diskCacheAttributes.setDiskPath(cacheDir);

		cache = new IndexedDiskCache(diskCacheAttributes);
	
		// Touch the new cache; the returned name is not needed.
		
		cache.getCacheName();
	}


	/** 
	 * 	Removes all cache elements, disposes of the cache and deletes the
	 * 	cache files in the cache directory.
	 */

	public void destroy()
	{
		cache.removeAll();
		cache.doDispose();
		cache.dispose();
		
		cache = null;
		
		try
		{
			new File(cacheDir,cacheName+strings[2]).delete();
			new File(cacheDir,cacheName+strings[1]).delete();
		}
		catch (Exception e)
		{		
			logger.log(Level.WARNING,strings[3],e);
		}
	}	
	
	
	/**
	 * 	Stores data in the cache under the given key, replacing any
	 * 	previous entry.
	 * 
	 * 	@param key key of the entry
	 * 	@param mimeData binary data to cache
	 */
	
	public void setMimeData(String key, byte[] mimeData)
	{
		try 
		{
			cache.remove(key);
			cache.update(new CacheElement(cacheName, key, mimeData));
		}
		catch (Exception e)
		{
			throw new ADFException(strings[4] + key,e);
		}
	}
	
	
	/**
	 * 	Retrieves an item from the cache.
	 * 
	 * 	@param key key of the entry
	 * 	@return the previously cached value for the specified key, or null if none.
	 */

	public byte[] getMimeData(String key)
	{
		ICacheElement element = cache.get(key);
		return (element != null) ? (byte[])element.getVal() : null;
	}
	
	
	/**
	 * 	Removes the provided key from the cache.
	 * 	@param key key of the cache entry to remove
	 */

	public boolean removeMimeData(String key)
	{
		return cache.remove(key);
	}

	
	/**
	 * 	Returns the user-provided cache directory, where the cache files
	 *	reside on disk.
	 */
	 
	public String getCacheDir()
	{
		return cacheDir;
	}
	
	
	/**
	 * 	Returns the user-provided cache name.
	 */
	 
	public String getCacheName()
	{
		return cacheName;
	}	
	

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		int length = chars.length;

		if (length <= 1)
			for (int j = 0; j < length; j++)
				chars[j] ^= 111; 

		return chars;
	}


	/**
	 * 	Utility method to decode an array of strings.
	 *
	 * 	@param chars characters to decode
	 * 	@return decoded string
	 */

	private static String decodeString(char[] chars)
	{
		for (int j = 0; j < chars.length; j++)
		{
			int key = 111;

			switch (j % 5)
			{
				case 0:
					key = 77;
					break;

				case 1:
					key = 76;
					break;

				case 2:
					key = 88;
					break;

				case 3:
					key = 48;
					break;
			}

			chars[j] ^= key;
		}

		return new String(chars).intern();
	}	
	

}

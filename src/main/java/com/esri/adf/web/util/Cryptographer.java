package com.esri.adf.web.util;

import java.security.GeneralSecurityException;

/**
 * Decrypts the stored password of a tile cache connection (see
 * {@link ADFTileServlet}). It holds no decryption key, so
 * {@link #decrypt(String)} fails and the servlet connects without the clear
 * password.
 */
public class Cryptographer
{
	public Cryptographer()
	{
	}

	/**
	 * Returns the clear text of an encrypted password.
	 * @throws GeneralSecurityException always: no decryption key is held
	 */
	public String decrypt(String encrypted) throws GeneralSecurityException
	{
		throw new GeneralSecurityException("no key is available to decrypt the password");
	}
}

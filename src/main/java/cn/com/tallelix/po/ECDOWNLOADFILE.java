/*
 * Serializable request naming a file's full path on the server together with an encryption
 * indicator.
 */
package cn.com.tallelix.po;

import java.io.Serializable;

public class ECDOWNLOADFILE  implements Serializable{
    public String wszServerFullFilePath;
    /**
     * The encryption indicator is a plain int, stored as given with no check.
     */
    public int iFileEncrypted;
	public String getWszServerFullFilePath() {
		return wszServerFullFilePath;
	}
	public void setWszServerFullFilePath(String wszServerFullFilePath) {
		this.wszServerFullFilePath = wszServerFullFilePath;
	}
	public int getIFileEncrypted() {
		return iFileEncrypted;
	}
	public void setIFileEncrypted(int iFileEncrypted) {
		this.iFileEncrypted = iFileEncrypted;
	}
	

}

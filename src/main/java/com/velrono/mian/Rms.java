/*
 * Keeps a flat in-memory list of pending payment records, four strings each, and saves it to a
 * private app file. addPayList and delPayList change the list and then rewrite the whole file
 * through savePayList, while the lookups scan the list one record at a time. loadPayList reads the
 * file back and exits the app if the stored device id or package name differs from the running
 * app's, then rebuilds the list. VelroNoActivity.main must be set before any save or load.
 */
package com.velrono.mian;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Rms {
	public static final String RMS_SET = "p";
	public static final String RMS_ROLE = "s";
	public static final String RMS_PROP = "r";
	public static final String RMS_WEAPON = "y";
	public static final String RMS_GLORY = "w";
	public static final String RMS_RLIST = "z";
	/**
	 * Prefix for the saved file's name; the pay list is stored under this prefix followed by
	 * RMS_PAY.
	 */
	public static final String RMS_LOAD = "cffortress.";
	
	public static final String RMS_YQR = "g";
    public static final String RMS_SENSITIVITY = "a";
	public static final String RMS_PAY = "p";
	/**
	 * Record i fills indices i*4 to i*4+3 in the order serial, id, info, info1; the list is null
	 * rather than empty when no record is held.
	 */
	public static ArrayList<String> alCheckPayList = null;
	/**
	 * Stride between records, which every loop uses as size()/length.
	 */
	static int length = 4;
	public static void addPayList(String _serial,String _id,String _info,String _info1){
		if(alCheckPayList == null)
			alCheckPayList = new ArrayList<String>();
		alCheckPayList.add(_serial);
		alCheckPayList.add(_id);
		alCheckPayList.add(_info);
		alCheckPayList.add(_info1);
		savePayList();
	}
	public static void delPayList(String _serial){
		if(alCheckPayList != null){
			for(int i=0;i<alCheckPayList.size()/length;i++){
				if(_serial.equals(alCheckPayList.get(i*length))){
					// Removes from the highest index down so the lower indices stay in place; for
					// record 1 the removed indices are 7, 6, 5 and then 4.
					alCheckPayList.remove(i*length+3);
					alCheckPayList.remove(i*length+2);
					alCheckPayList.remove(i*length+1);
					alCheckPayList.remove(i*length);
					// Once no full record is left the list goes back to null, so the save just
					// below writes a count of 0.
					if(alCheckPayList.isEmpty() || alCheckPayList.size() < length){
						alCheckPayList.clear();
						alCheckPayList = null;
					}
					savePayList();
					return;
				}
			}	
		}
	}
	public static String[] checkPayList(String _id){
		if(alCheckPayList != null){
			for(int i=0;i<alCheckPayList.size()/length;i++){
				// Matches the argument against the first field of each record, the same field
				// delPayList treats as the serial.
				if(_id.equals(alCheckPayList.get(i*length))){
					String[] _List = new String[length];
					for(byte j=0;j<length;j++)
						_List[j] = alCheckPayList.get(i*length+j);
					return _List;
				}
			}			
		}
		return null;
	}
	public static String[] getPayListId(){
		if(alCheckPayList != null){
			String[] ids = new String[alCheckPayList.size()/length];
			for(int i=0;i<alCheckPayList.size()/length;i++){
				ids[i] = alCheckPayList.get(i*length);
			}
			return ids;
		}
		return null;
	}
	public static String checkPayInfo(String _id){
		if(alCheckPayList != null){
			for(int i=0;i<alCheckPayList.size()/length;i++){
				if(_id.equals(alCheckPayList.get(i*length))){
					// Returns the third field of the matched record, the one passed as _info.
					return alCheckPayList.get(i*length+2);
				}
			}			
		}
		return null;
	}
	public static void savePayList(){
		try {
			FileOutputStream _fos = VelroNoActivity.main.openFileOutput(RMS_LOAD+RMS_PAY,Context.MODE_PRIVATE);
			DataOutputStream _dos = new DataOutputStream(_fos);
			
			ByteArrayOutputStream bouts = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bouts);
			// Header of five strings that loadPayList reads back in the same order; the last two
			// are written only so that order holds.
			dos.writeUTF(MyTools.VersionName);
			dos.writeUTF(MyTools.IMEI);
			dos.writeUTF(MyTools.PackageName);
			dos.writeUTF("");
			dos.writeUTF("");
			
			int _size = 0;
			if(alCheckPayList != null)
				_size = alCheckPayList.size();
			// Writes the string count, which is four per record, not the record count.
			dos.writeInt(_size);
			for(int i=0;i<_size;i++){
				dos.writeUTF(alCheckPayList.get(i));
			}	
			
			// length of the plain data, then the obfuscated data
			byte[] buf = bouts.toByteArray();
			// The int is the byte length before getConfusion; loadPayList allocates a buffer of
			// this size and passes it through getConfusion again.
			_dos.writeInt(buf.length);
			buf = MyTools.getConfusion(buf);
			_dos.write(buf);
			
			bouts.flush();
			bouts.close();
			dos.flush();
			dos.close();
			
			_dos.flush();
			_dos.close();
			_fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	public static void loadPayList(){
		try {
			FileInputStream _fis = VelroNoActivity.main.openFileInput(RMS_LOAD+RMS_PAY);
			DataInputStream _dis = new DataInputStream(_fis);
			
			int len = _dis.readInt();
			byte[] buf = new byte[len];
			_dis.read(buf);
			buf = MyTools.getConfusion(buf);
			ByteArrayInputStream bins = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(bins);
			
			dis.readUTF();
			// Fields are read in the order savePayList wrote them: the version is skipped, then
			// the device id and the package name are checked.
			imei(dis.readUTF());
			ifpackage(dis.readUTF());
			dis.readUTF();
			dis.readUTF();
			
			int _size = dis.readInt();
			// A count of 0 leaves the list null, as delPayList does.
			if(_size > 0){
				alCheckPayList = new ArrayList<String>();
				for(int i=0;i<_size;i++){
					alCheckPayList.add(dis.readUTF());				
				}
			}else
				alCheckPayList = null;
			
			dis.close();
			bins.close();
			
			_dis.close();
			_fis.close();
		} catch (FileNotFoundException e) {
			// A missing file, as on a first run, leaves alCheckPayList unchanged.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
    // Exits when the saved data belongs to another device
    private static void imei(String _imei){
    	// Skips the check when the current device id is empty.
    	if(!_imei.equals(MyTools.IMEI) && MyTools.IMEI.length() > 0)
    		VelroNoActivity.main.exitApp();
    }
    // Exits when the saved data belongs to another package
    private static void ifpackage(String _package){
    	if(!_package.equals(VelroNoActivity.main.getPackageName()))
    		VelroNoActivity.main.exitApp();
    }
}

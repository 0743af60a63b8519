/*
 * Prepares and drives the native face tracker from Java. trackerinitial unpacks a zip archive
 * shipped as libmodel.so in the app's native-library folder into the app's files folder. It then
 * builds full paths to six model and settings files there and passes them, with the image size and
 * the face limit, to the native initializer. The result is kept in mInitialized. track and
 * getlandmark return 0 until initialization succeeds, and trackerclear calls the native side
 * without that check.
 */
package com.evvemex.wangf_cm.cm_facial_landmark.api;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CMMobileMultiTrack61 {
	/**
	 * These file names are expected inside the extracted archive, and each is joined to
	 * fileDirPath during initialization.
	 */
	private static final String sFaceAltXml = "face_front_18_char.dat";
	private static final String sSettingsFileName = "tracksettingmobile.txt";
	private static final String sCNNModelDef = "tiny_darknet.prototxt";
	private static final String sCNNModelFile = "tinydark_align_gray106_basesize_64_channel_1_bn_after.caffemodel";
	private static final String sMeanshape = "mean_61pt.txt";
	private static final String sAvgFeature= "avg_hog_61pt.dat";

	String sSettinsFileFullname;
	String sModelfile;
	String sModeldef;
	String sFaceModel;
	String sModelMeanFileFullname;
	String sAvgHogFeatureFileFullname;

	int mImageH;
	int mImageW;
	/**
	 * The maxnum value passed to the native initializer.
	 */
	int mMaxdets;

	/**
	 * Stays false until the native initializer reports success, and track and getlandmark return 0
	 * while it is false.
	 */
	boolean mInitialized = false;

	String fileDirPath;
	String libraryPath;
	/**
	 *
	 * @param ModelPath so文件路径
	 * @param outDirPath 生成模型文件路径
	 */
	final void extractModelFile(String ModelPath ,String outDirPath){
		ZipInputStream Zin = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			FileInputStream  is = new FileInputStream(ModelPath);
			Zin=new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;

			// Each entry is written to outDirPath plus '/' plus its name, replacing any file
			// already there.
			while ((ze = Zin.getNextEntry()) != null)
			{
				System.out.println("Extracting: " +ze);
				int size;
				// A 200 KB buffer is allocated for each entry, and its length also sets the output
				// stream's buffer size.
				byte[] buffer = new byte[1024*200];
				String savePathAndName = outDirPath + "/" + ze.getName() ;
				FileOutputStream outputStream = new FileOutputStream(savePathAndName);
				bufferedOutputStream = new BufferedOutputStream(outputStream,buffer.length);
				while ((size = Zin.read(buffer, 0, buffer.length)) != -1)
				{
					bufferedOutputStream.write(buffer, 0, size);
				}
				bufferedOutputStream.flush();
				// Closed for each entry so the next entry opens its own stream; the finally block
				// closes only the last stream again.
				bufferedOutputStream.close();
			}

			Zin.close();
		}
		catch (Exception e) {
			// Any failure stops extraction and is only printed, so the caller gets no signal and
			// any files already written stay in place.
			e.printStackTrace();
		}
		finally {
			closeQuietly(bufferedOutputStream);
			closeQuietly(Zin);
		}
	}

	/**
	 * Close errors are swallowed, so cleanup in the finally block cannot throw over the earlier
	 * outcome.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void copyFile(String fileOldPath, String fileNewPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(fileOldPath);
			// If the source file does not exist, nothing is copied and no error is reported.
			if (oldfile.exists()) { //文件存在时
				InputStream inStream = new FileInputStream(fileOldPath); //读入原文件
				FileOutputStream fs = new FileOutputStream(fileNewPath);
				byte[] buffer = new byte[1444];
				while ( (byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; //字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		}catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}


	public boolean trackerinitial(Context context,int w, int h, int maxnum)
	{

		String packagName = context.getApplicationContext().getPackageName();
		String CMPackagName = "com.cmcm.magicam";
		String aarNewPackagName = "com.evvemex.sample_cm.cmfaciallandmarkexampleaar";
		String facetestPackageName = "com.evvemex.sample_cm.cmfaciallandmarktest";
		// Only the three listed package names proceed; any other app gets false without any native
		// call.
		if(packagName.equals(CMPackagName) || packagName.equals( aarNewPackagName)|| packagName.equals( facetestPackageName)) {

			// The native-library folder is taken as the lib folder next to the files folder, under
			// the same parent.
			libraryPath =  context.getFilesDir().getParentFile().getPath()+"/lib";
			fileDirPath =  context.getFilesDir().getAbsolutePath();
			mImageW = w;
			mImageH = h;
			mMaxdets = maxnum;

			//解压，读取so文件
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					extractModelFile(libraryPath +"/libmodel.so" ,fileDirPath);
					sSettinsFileFullname = fileDirPath + File.separator + sSettingsFileName;
					sModeldef = fileDirPath +File.separator+ sCNNModelDef;
					sModelfile = fileDirPath +File.separator + sCNNModelFile;
					sFaceModel = fileDirPath + File.separator + sFaceAltXml;
					sModelMeanFileFullname =fileDirPath + File.separator + sMeanshape;
					sAvgHogFeatureFileFullname = fileDirPath + File.separator + sAvgFeature;
					mInitialized = CMMobileApiBridge.FACESDK_INSTANCE.trackerinitial(sSettinsFileFullname, sFaceModel, sModeldef, sModelfile,
							sModelMeanFileFullname, sAvgHogFeatureFileFullname, mImageW, mImageH ,mMaxdets);
				}
			});
			// run() executes the task on the calling thread, so extraction and native
			// initialization finish before mInitialized is read below.
			thread.run();

		} else {
			return false;
		}
		return mInitialized;
	}

	public int track(byte[] imgs, int w, int h, int landmarknum, int orientation) {
		// Fixes channels at 3 and passes w as ws and landmarknum as hs to the seven-argument
		// overload.
		return track(imgs, 3, w, h, w, landmarknum, orientation);
	}

	public int track(byte[] imgs, int channels, int w, int h, int ws, int hs, int orientation) {
		if (!mInitialized) return 0;
		return CMMobileApiBridge.FACESDK_INSTANCE.trackertracking_cnn(imgs, channels,  w,  h,  ws,  hs,  orientation);
	}

	// for face tracking*************************************************
	public int getlandmark(CMMobileApiBridge.cm_mobile_106_t[] cm_mobile_106_tx, float[] iscores) {
		if (!mInitialized) return 0;
		return CMMobileApiBridge.FACESDK_INSTANCE.trackergetlandmarks(cm_mobile_106_tx, iscores);
	}

	//销毁
	public void trackerclear() {
		// Not gated by mInitialized, and it does not reset that flag.
		CMMobileApiBridge.FACESDK_INSTANCE.trackerclear();
	}
}

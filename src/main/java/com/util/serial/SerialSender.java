/*
 * Runs a background thread that, every 70 ms unless paused, copies the stick and button state from
 * the controlling activity into the shared SerialOutputData instance. It then packs that state
 * into a frame and hands it to WiFiHandler.sendControlData. Framing goes through
 * SerialOutputDataProtocolUtilCustom.dataFormat first. Only a null result falls back to tempData,
 * which picks a ControlDataFormatUtil packer by the ConfigureParameter.APP string and, for some
 * apps, by the handler's controlDataFormat. Callers construct it with the activity, call
 * startSender once, toggle setPause as needed and end it with stopSender.
 */
package com.util.serial;

import android.content.Context;

import com.telnotra.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;

/**
 * 发送数据到串口的线程
 */
public class SerialSender  extends Thread{
	
	private boolean isStop = false;
	private boolean isPause = false;
	private gxSelectUFOActivity mContext;
	private SerialOutputData mSerialOutputData;
	private WiFiHandler mWiFiHandler;
	
	/**
	 * The context must be a gxSelectUFOActivity, otherwise the cast throws ClassCastException.
	 * Every later read of stick values and flags goes through this activity.
	 */
	public SerialSender(Context context, WiFiHandler wiFiHandler){
		mContext = (gxSelectUFOActivity)context;
		mWiFiHandler = wiFiHandler;
		mSerialOutputData = SerialOutputData.getInstance();
	}
	
	/**
	 * 开启数据输出线程
	 * 
	 */
	public void startSender(){
		// Thread.start may run only once per instance; a second startSender call throws
		// IllegalThreadStateException.
		this.start();
	}
	
	/**
	 * 设置是否暂停
	 */
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
	/**
	 * 关闭线程
	 */
	public void stopSender(){
		// The loop checks this flag only after each sleep, so the thread ends within about one 70
		// ms cycle after this call.
		isStop = true;
	}

	@Override
	public void run() {
		// Clearing the flag here means a stopSender call made before run begins is overridden and
		// the loop still starts.
		isStop = false;
		while(!isStop){
			try {
				// 默认每秒发14包
		        Thread.sleep(70);
		    }catch(InterruptedException e)  
	        {  
	            // An interrupt only cuts the current sleep short and is logged. The loop goes on
	            // and sends right away, so interrupting does not stop the thread.
	            e.printStackTrace();  
	        }
			// While paused the thread keeps sleeping and looping, so it resumes sending within one
			// cycle after setPause(false).
			if(isPause){		// 判断是否需要暂停
				continue;
			}
			sendData();
		}
	}
		
	/**
	 * 发送数据到串口
	 * 
	 */
	private void sendData(){
		// With no handler nothing is formatted or sent, and the shared output data is not
		// refreshed.
		if(mWiFiHandler ==null){
			return;
		}

		// The shared data is refreshed first so the frame built on the next line reflects the
		// current controls.
		updateData();
		byte[] outDatas = SerialOutputDataProtocolUtilCustom.dataFormat(mSerialOutputData);
        if(outDatas == null){
        	// The fallback returns null for any APP value it does not list. In that case nothing
        	// is sent for this cycle.
        	outDatas = tempData();
        }
		if(outDatas != null){

			mWiFiHandler.sendControlData(outDatas);
		}
	}
	
	/**
	 * 更新要发送到串口的数据
	 */
	private void updateData(){
		// The activity's getters are read here without taking its lock, unlike the stick reads in
		// tempData.
		mSerialOutputData.setAilevalue(mContext.getRudderAilevalue());
		mSerialOutputData.setElevvalue(mContext.getRudderElevvalue());
		mSerialOutputData.setThrovalue(mContext.getRudderThrovalue());
		mSerialOutputData.setRudovalue(mContext.getRudderRudovalue());
		
		mSerialOutputData.setLeavl(mContext.getRudderLLeavl());
		mSerialOutputData.setLLeavl(mContext.getRudderLLeavl());
		mSerialOutputData.setVertical(mContext.getRudderVertical());
		
		mSerialOutputData.setGXStart(mContext.isGXStart());
		mSerialOutputData.setGXLoading(mContext.isGXLoading());
		mSerialOutputData.setGXEmergencyStop(mContext.isGXEmergencyStop());

		mSerialOutputData.setADFlag(mContext.getADFlag());
		mSerialOutputData.setCalibrationFlag(mContext.getCalibrationFlag());
		mSerialOutputData.setTurnaround360Enable(mContext.getTurnaround360Enable());
		mSerialOutputData.setRollFlag(mContext.getRollFlag());
		mSerialOutputData.setCameraUpFlag(mContext.isCameraUpFlag());
		mSerialOutputData.setCameraDownFlag(mContext.isCameraDownFlag());
		mSerialOutputData.setmControlParameterRange(mContext.getControlParameter());
		mSerialOutputData.setZeroThrovalueFlag(mContext.isZeroThrovalueFlag());
	}
	
	/**
	 * 临时的数据  可手动设置
	 */
	private byte[] tempData(){

		byte [] writeDatas = null;
		int ail = 0; // 副翼
		int ele = 0; // 升降
		int th = 0;  // 油门
		int rud = 0; // 尾舵
		// The four stick values are read while holding the activity's lock, so they form one
		// consistent set. The flag getters used further down are read outside it.
		synchronized (mContext.lock) {
			ail = mContext.getRudderAilevalue();
			ele = mContext.getRudderElevvalue();
			th = mContext.getRudderThrovalue();
			rud = mContext.getRudderRudovalue();
			mContext.getRudderLeavl();
			mContext.getRudderLLeavl();
			mContext.getRudderVertical();
		}

		// 根据不同APP被特殊指定
		if(ConfigureParameter.APP == "GX_WIFIUFO" &&
				(mWiFiHandler.controlDataFormat == 2 || mWiFiHandler.controlDataFormat == 0)){	// 6699 的GXApp
			writeDatas = ControlDataFormatUtil.format6699GM(ail, ele, th, rud, 0,
					mContext.getTurnaround360Enable(), mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(),
					mContext.isZeroThrovalueFlag(), mContext.getRollFlag());
		}else if(ConfigureParameter.APP == "KY_UFO" || ConfigureParameter.APP == "NERF_DRONE" ||
				ConfigureParameter.APP == "VIVITAR_UFO" || ConfigureParameter.APP == "VISOR_VR"){	// KYAPP
			writeDatas = ControlDataFormatUtil.formatCC33XINXUN(ail, ele, th, rud, mContext.getADFlag(), mContext.getAKeyToReturnFlag(),
					mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop());
		}else if(ConfigureParameter.APP == "XINXUN_FPV"){ 	// XINXUN_FPV
			writeDatas = ControlDataFormatUtil.formatCC33XINXUN_FPV(ail, ele, th, rud, mContext.getADFlag(), mContext.getAKeyToReturnFlag(),mContext.isGXStart(),mContext.isGXLoading(),mContext.isGXEmergencyStop(),mContext.getTurnaround360Enable(), mContext.getRollFlag());
		}else if(ConfigureParameter.APP == "FLT_UFO" || ConfigureParameter.APP == "IND_FLY" || ConfigureParameter.APP == "POLAROID_DRONE" || ConfigureParameter.APP == "TOYLIBRC" || ConfigureParameter.APP == "QUAD_COPTER"){
			writeDatas = ControlDataFormatUtil.format6699FLT(ail, ele, th, rud,mContext.isGXStart(),mContext.isGXLoading(),mContext.isGXEmergencyStop(),mContext.getRollFlag(),mContext.getADFlag(),mContext.getCalibrationFlag(),mContext.getTurnaround360Enable());
		}else if(ConfigureParameter.APP == "GX_SD_UFO"){
			writeDatas = ControlDataFormatUtil.format6699GX_SD_UFO(ail, ele, th, rud, mContext.getTakePhotoFlag(), mContext.getRecordingFlag(),mContext.isSerialKeepHighFlag(), mContext.isaKeyLaunchFlag());
			// Photo, keep-high and launch are cleared right after being packed, so each press is
			// sent in a single frame only.
			mContext.setTakePhotoFlagDisable();
			mContext.setSerialKeepHighFlag(false);
			mContext.setaKeyLaunchFlag(false);
		}
		else if(ConfigureParameter.APP == "EXPLORATION_UFO" && (mWiFiHandler.controlDataFormat == 2 || mWiFiHandler.controlDataFormat == 0)){
			// A pressed A-key becomes either start or stop, depending on getAKeyStartOrStop. With
			// no press, both stay false.
			boolean aKeyStart = false;
			boolean aKeyStop = false;
			if(mContext.isAKeyStartAndStopPressing()){
				if(mContext.getAKeyStartOrStop() == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG){
					aKeyStart = true;
				}else{
					aKeyStop = true;
				}
			}
			writeDatas = ControlDataFormatUtil.format6699Exploration_UFO(ail, ele, th, rud, mContext.getADFlag(), mContext.getTurnaround360Enable(),
					aKeyStop, aKeyStart, mContext.isEmergencyStop(),mContext.isCameraUpFlag(),mContext.isCameraDownFlag());
		}
		else if(ConfigureParameter.APP == "MINI_ORION"){
			// Builds the same frame as the EXPLORATION_UFO branch, but without the
			// controlDataFormat check.
			boolean aKeyStart = false;
			boolean aKeyStop = false;
			if(mContext.isAKeyStartAndStopPressing()){
				if(mContext.getAKeyStartOrStop() == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG){
					aKeyStart = true;
				}else{
					aKeyStop = true;
				}
			}
			writeDatas = ControlDataFormatUtil.format6699Exploration_UFO(ail, ele, th, rud, mContext.getADFlag(), mContext.getTurnaround360Enable(),
					aKeyStop, aKeyStart, mContext.isEmergencyStop(),mContext.isCameraUpFlag(),mContext.isCameraDownFlag());
		}else if(ConfigureParameter.APP == "CX_10WIFI"){
			writeDatas = ControlDataFormatUtil.formatCC33CX_10WIFI(ail, ele, th, rud, mContext.getCalibrationFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(),mContext.isZeroThrovalueFlag());
		}else if (ConfigureParameter.APP == "JAMARA_F1_X"){
			writeDatas = ControlDataFormatUtil.format6699Jamara_F1_X(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(), mContext.isZeroThrovalueFlag());
		}else if(ConfigureParameter.APP == "HD_UFO"){
			writeDatas = ControlDataFormatUtil.format6699HD_UFO(ail, ele, th, rud,mContext.isKeepHighFlag(), mContext.isGXStart(), mContext.isGXLoading(), mContext.isGXEmergencyStop(), mContext.getRollFlag(), mContext.getADFlag(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
		}else if ( ConfigureParameter.APP == "LS_UFO" || ConfigureParameter.APP == "BP_TECH" ||
				ConfigureParameter.APP == "HYBRID" || ConfigureParameter.APP == "HIMOTO" ){
			writeDatas = ControlDataFormatUtil.formatCC33_LS(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(),
					mContext.getControlParameter(), mContext.isZeroThrovalueFlag(), mContext.isCameraUpFlag(), mContext.isCameraDownFlag(), mContext.getCalibrationFlag());
		}else if (ConfigureParameter.APP == "QIMMIQ"){
			writeDatas = ControlDataFormatUtil.format6699_QIMMIQ_NINJA(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(), mContext.getControlParameter(),mContext.isZeroThrovalueFlag(),mContext.isCameraUpFlag(),mContext.isCameraDownFlag(), mContext.getCalibrationFlag());
		}else if (ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "XINAO_UFO"){ // JJRC的
            writeDatas = ControlDataFormatUtil.format6699_JJRC(ail, ele, th, rud,mContext.isGXStart(), mContext.isGXLoading(), mContext.getControlParameter(), mContext.isZeroThrovalueFlag(), mContext.getADFlag(),mContext.getAKeyToReturnFlag(), mContext.getTurnaround360Enable(),mContext.getRollFlag());
        }else if(ConfigureParameter.APP == "CX_36"){	// CX-36
        	writeDatas = ControlDataFormatUtil.formatCC33_CX36(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(),mContext.getCalibrationFlag(),mContext.isZeroThrovalueFlag(), mContext.getGxTakePhotoFlag(), mContext.getGxRecordFlag());
        }else if(ConfigureParameter.APP == "CX_10D" || ConfigureParameter.APP == "CX_17DS"){	// CX-10D
        	// These apps reuse the CX-36 packer with the same arguments.
        	writeDatas = ControlDataFormatUtil.formatCC33_CX36(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(), mContext.getTurnaround360Enable(),mContext.getCalibrationFlag(),mContext.isZeroThrovalueFlag(), mContext.getGxTakePhotoFlag(), mContext.getGxRecordFlag());
        }else if(ConfigureParameter.APP == "CX_37" || ConfigureParameter.APP == "DARK_CAVALIER"){	// CX_37
        	writeDatas = ControlDataFormatUtil.formatCC33_CX37(ail, ele, th, rud, mContext.isGXStart(),mContext.isGXLoading(),mContext.getTurnaround360Enable(),mContext.getCalibrationFlag(),mContext.isZeroThrovalueFlag());
        }else if(ConfigureParameter.APP == "TRND_LABS"){
			writeDatas = ControlDataFormatUtil.formatCC33_TRNDLABS(ail, ele, th, rud, mContext.getCalibrationFlag(),mContext.isGXStart(),mContext.isGXLoading(),mContext.getTurnaround360Enable());
		}else if(ConfigureParameter.APP == "GX_UFO"){
        	writeDatas = ControlDataFormatUtil.format6699GX_UFO(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(), mContext.isZeroThrovalueFlag());
        }else if(ConfigureParameter.APP == "ANYKA_WIFI_CAM" || ConfigureParameter.APP == "ESCALADE" || ConfigureParameter.APP == "MDL"){
        	writeDatas = ControlDataFormatUtil.format6699Video_Copter(ail, ele, th, rud,mContext.isGXStart(),mContext.isGXLoading(),mContext.isGXEmergencyStop());
        }else if(ConfigureParameter.APP == "PI_5000"){
        	// This app passes the Ex variants of the start and loading flags.
        	writeDatas = ControlDataFormatUtil.formatPI_5000(ail, ele, th, rud, mContext.isGXStartEx(), mContext.isGXLoadingEx(), mContext.isGXEmergencyStop());
        }else if(ConfigureParameter.APP == "HQ_FPV"){
        	// The last two arguments are fixed at 0 and 2 here. The shared branch at the end
        	// instead passes the handler's current controlDataFormat.
        	writeDatas = ControlDataFormatUtil.packageControlData(ail, ele, th, rud,0,2);
        }else if(ConfigureParameter.APP == "JET_JAT_ULTRA"){
        	writeDatas = ControlDataFormatUtil.formatCC33_JETJAT_ULTRA(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(), mContext.getCalibrationFlag(), mContext.getTurnaround360Enable());
        }else if(ConfigureParameter.APP == "YDL_UFO") {
            writeDatas = ControlDataFormatUtil.format6699YXiang_wifi(ail, ele, th, rud, mContext.isGXStart(),mContext.isGXLoading(),
                    mContext.isGXEmergencyStop(),mContext.getRollFlag(),mContext.getADFlag(), mContext.getCalibrationFlag(),mContext.getTurnaround360Enable());
        } else if (ConfigureParameter.APP == "XK_INNOVATE" || ConfigureParameter.APP == "WL_FPV"){
            writeDatas = ControlDataFormatUtil.format6699XK_INNOVATE(ail, ele, th, rud, mContext.isGXStart(), mContext.isGXLoading(),
                    mContext.isGXEmergencyStop(),mContext.getRollFlag(),mContext.getADFlag(), mContext.getCalibrationFlag(),mContext.getTurnaround360Enable());
        }else if(ConfigureParameter.APP == "CX_WiFiUFO" || ConfigureParameter.APP == "PNJ_DRONE" ||
				ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP == "SJ_RC" ||
				ConfigureParameter.APP == "REVELL_X_SPY" || ConfigureParameter.APP == "SKYLINE" ||
				ConfigureParameter.APP == "SJ_RC"){ // SJ，PNJ 等数据通用
            // Only the four stick values and the handler's format are packed; no button flags are
            // included.
            writeDatas = ControlDataFormatUtil.packageControlData(ail, ele, th, rud, 0, mWiFiHandler.controlDataFormat);
        }else{
        	return null;
        }
		
		// The result may still be null if the chosen packer returns null. sendData then skips
		// sending.
		return writeDatas;
	}

}

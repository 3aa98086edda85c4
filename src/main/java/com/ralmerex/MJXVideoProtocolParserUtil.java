/*
 * Reads a framed video stream from a device over a pair of byte streams. sendRequest writes a
 * fixed request, and readACK matches a fixed acknowledgement byte by byte. Each readFrame call
 * then matches a fixed header, reads a 4-byte little-endian length and returns the body without
 * its 17-byte prefix. The reading methods share one buffered DataInputStream, so any byte one of
 * them consumes is gone for the others. isStreamEnd is set once a frame body read fails, and
 * isAtStreamEnd exposes it.
 */
package com.ralmerex;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MJXVideoProtocolParserUtil {

	private final String EXCEPTION="MJXVideoProtocolParserUtil";
	private final byte[] REQUEST={0x05,0x33,(byte) 0x8b,0x11,0x0e,0x00,0x04,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
	private final byte[] ACK={0x05,0x33,(byte) 0x8b,0x11,0x0f,0x00,0x01,0x00,0x00,0x00,0x00};
	private final byte[] FRAME_HEADER={0x05,0x33,(byte) 0x8b,0x11,0x11,0x00};
	private final int LENGTH_BYTE_AMOUNT=4;
	private DataInputStream input;
	private OutputStream os;
	/**
	 * Counts every byte readFrameHeader reads, whether it matched the header or not.
	 */
	private int uselessByteAmount=0;
	private boolean isStreamEnd;
	
	public MJXVideoProtocolParserUtil(InputStream is,OutputStream os){
		super();
		this.input=new DataInputStream(new BufferedInputStream(is));
		this.os=os;
		isStreamEnd=false;
	}
	
	public boolean sendRequest(){
		try{
			os.write(REQUEST);
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean readACK(){
		byte temp=0;
		for(int i=0;i<ACK.length;i++){
			try{
				temp=input.readByte();
				if(temp!=ACK[i])
					return false;
			}catch(IOException e){
				//TODO:可以写一个服务器断开连接的应用场景回复Activity
				e.printStackTrace();
				return false;
			}
		}
		while(true){
			if(temp=='\n'||temp=='\r'){
				try{
					temp=input.readByte();
				}catch(IOException e){
					//TODO:可以写一个服务器断开连接的应用场景回复Activity
				}
			}
			else
				break;
		}
		return true;
	}
	
	public byte[] readFrame(int isChinaStandardRequired){
		if(!readFrameHeader())
			return null;
		ResizableByteArrayOutputStream frameBag=new ResizableByteArrayOutputStream();
		int frameLength=this.readFrameLength();
		// Also rejects the 0 that readFrameLength returns when a read fails, so a frame shorter
		// than its own prefix never reaches the loop.
		if(frameLength<17)
			return null;
		int i=0;
		byte temp=0;
		for(i=0;i<frameLength;i++){
			try{
				temp=input.readByte();
			}catch(IOException e){
				isStreamEnd=true;
				e.printStackTrace();
				break;
			}
			// skip the first 17 bytes of the frame
			if(i<17)
				continue;
			frameBag.write(temp);
		}
		
		// drop a frame that the end of the stream cut short
		if(i<frameLength&&isStreamEnd)
			return null;
		try{
			frameBag.close();
			// frameLength-17 is the number of bytes written when every byte arrived, since the
			// first 17 were skipped; for a length of 288 that is 271.
			frameBag.resize(frameLength-17);
		}catch(IOException e){
			e.printStackTrace();
		}
		return frameBag.toByteArray();
	}
	
	private boolean readFrameHeader(){
		byte temp = 0;
		int i;
		for(i=0;i<FRAME_HEADER.length;i++){
			try{
				temp=input.readByte();
				uselessByteAmount++;
			}catch(IOException e){
				e.printStackTrace();
			}
			// On a mismatch the offending byte is already consumed, so a caller that retries
			// resynchronises one byte further into the stream.
			if(temp!=FRAME_HEADER[i])
				break;
		}
		if(i<FRAME_HEADER.length){
			return false;
		}
		return true;
	}
	
	private int readFrameLength(){
		int length=0;
		byte temp;
		//low bits are put in front 
		for(int i=0;i<LENGTH_BYTE_AMOUNT;i++){
			try{
				temp=input.readByte();
				// Little-endian: bytes 0x20, 0x01, 0x00, 0x00 give 32 + 1*256 = 288. Masking with
				// 0xff keeps bytes above 0x7f from turning negative.
				length=(int)(length+(temp&0xff)*Math.pow(256, i));
			}catch(IOException e){
				e.printStackTrace();
				return 0;
			}
		}
		return length;
	}
	
	public boolean isAtStreamEnd(){
		return isStreamEnd;
	}
	
}

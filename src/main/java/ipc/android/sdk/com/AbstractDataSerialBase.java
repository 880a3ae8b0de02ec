/*
 * Base class for message objects that convert themselves to and from GB2312 XML through XStream,
 * with hooks for a fixed binary layout. Each instance builds its own XStream, aliases its class to
 * the class's simple name, and limits which types reading XML may create. The XML paths rewrite
 * every "__" to "_", after writing and before reading, and prepend the default header when asked.
 * Here the binary hooks return 0 or null; subclasses such as FRAME_EXTDATA supply the real layout,
 * with getBufByLen and getStringByLen as helpers.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AbstractDataSerialBase.java
 * @Description: 为了实现多通讯层扩展的数据序列化抽象类
 * 
 */
@XStreamAlias("AbstractDataSerialBase")
public abstract class AbstractDataSerialBase implements IDataSerialBase {
    /** 默认XML编码格式 **/
	@XStreamOmitField
	protected String mDefaultEncodeName = "GB2312"; 
	/** 默认字符集 **/
	@XStreamOmitField
	protected Charset mDefaultCharset = Charset.forName("GB2312"); 
	/** 是否加头 **/
	@XStreamOmitField
	protected boolean mIsAddHead = true; 
	/** 默认头 **/
	@XStreamOmitField
	protected String mDefaultHead = "<?xml version=\"1.0\" encoding=\""+mDefaultEncodeName+"\"?>\n";
    
    /** xml解析接口 **/
    @XStreamOmitField
	protected XStream mXStream;
	
	/**
	 * Field initializers run before this body, so mDefaultEncodeName is already set when the
	 * driver is built; mDefaultHead works only because its field is declared after the encoding
	 * name.
	 */
	public AbstractDataSerialBase(){
		/** 解析器构造函数，可以指定XML字符编码方式 **/
		mXStream = new XStream(new DomDriver(mDefaultEncodeName));  
	    /** 类别名标签替换为类名 **/  
	    mXStream.alias(this.getClass().getSimpleName(), this.getClass()); 
	    /** 设置使用注解,使其有效 **/  
	    mXStream.autodetectAnnotations(true); 
	    /** 限定反序列化时可创建的类型 **/
	    mXStream.addPermission(NoTypePermission.NONE);
	    // Starting from NoTypePermission.NONE, reading XML may create only null, primitives,
	    // arrays, String, collections, maps, subclasses of this class, and classes in this package
	    // or its subpackages.
	    mXStream.addPermission(NullPermission.NULL);
	    mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
	    mXStream.addPermission(ArrayTypePermission.ARRAYS);
	    mXStream.allowTypes(new Class[]{String.class});
	    mXStream.allowTypeHierarchy(Collection.class);
	    mXStream.allowTypeHierarchy(Map.class);
	    mXStream.allowTypeHierarchy(AbstractDataSerialBase.class);
	    mXStream.allowTypesByWildcard(new String[]{AbstractDataSerialBase.class.getPackage().getName() + ".**"});
	}
	
    /** 检测一个XML字符串有没有头部 **/
	protected boolean haveHead(String detectStr) {
        int ret = -1;
        // A null string counts as having no header; the header may appear anywhere in the text,
        // not only at the start.
        ret = null == detectStr ? ret : detectStr.indexOf(mDefaultHead);
        return ret >= 0;
    }
	
	 /** 如果解析出来的字符串没有符合规范的XML头时是不是要附加一个默认的头  **/
    public void addHead(boolean IsAddHead)
    {
        this.mIsAddHead = IsAddHead;
    }
    
	public String toXMLString() {
		if(null == mXStream){
			return null;
		}
		String retStr = mXStream.toXML(this); 
		if(retStr == null){
			return retStr;
		}
		
		// XStream writes underscores in names as double underscores by default; this turns them
		// back, and it also changes any "__" inside values.
		retStr = retStr.replaceAll("__", "_");
		System.out.println(retStr); 
		if(mIsAddHead && !haveHead(retStr)){
    		retStr= mDefaultHead+retStr;
    	}
		return retStr;
	}

	 /** 序列化成XML格式字符串，专门用于序列化List接口的PDU，也就是说，具体对象的[属性]是：[列表]的情况  **/
	public String toXMLString(List<AbstractDataSerialBase> list, String labelName)
    {
		if(null == mXStream){
			return null;
		}
		// The alias stays on this instance's XStream, so it also applies to later calls.
		mXStream.alias(labelName, List.class);
		String retStr = mXStream.toXML(list);
		if(retStr == null){
			return retStr;
		}
		
		retStr = retStr.replaceAll("__", "_");
		System.out.println(retStr); 
		if(mIsAddHead && !haveHead(retStr)){
    		retStr= mDefaultHead+retStr;
    	}
		return retStr;
    }
	
	@Override 
	public byte[] toXML() {
		String tmpStr = toXMLString();
		if(null == tmpStr){
			return null;
		}
		return tmpStr.getBytes(mDefaultCharset);
	}

	@Override
	public byte[] toXML(List<AbstractDataSerialBase> list, String labelName) {
		String tmpStr = toXMLString(list, labelName);
		if(null == tmpStr){
			return null;
		}
		return tmpStr.getBytes(mDefaultCharset);
	}

	@Override
	public Object fromXML(byte[] data) {
        if(null == mXStream){
            return null;
        }
        if(null == data){
          return null;  
        }
        // Bytes are decoded as GB2312, whatever encoding the header declares.
        String tmpOriginalString = new String(data, mDefaultCharset);  
        String tmpStr = tmpOriginalString.replaceAll("__", "_");  
		Object tmpObject = mXStream.fromXML(tmpStr);
		
		return tmpObject;
	}
	
	  /** 反序列化过程，专门用于反序列化List接口的PDU，也就是说，具体对象的[属性]是List的[列表] **/
    public Object fromXML(byte data[], String labelName)
    {
    	if(null == mXStream){
    		return null;
    	}
    	if(null == data){
    		return null;
    	}
        String tmpOriginalString = new String(data, mDefaultCharset);
        String tmpStr = tmpOriginalString.replaceAll("__", "_");
        /** 对应List类别名 **/ 
        mXStream.alias(labelName, List.class);
        /** 对应Device类别名 **/ 
        mXStream.alias("Device", Device.class);
        // labelName and Device elements are read as a List and a Device; both aliases stay
        // registered on this XStream afterwards.
        Object tmpObject = mXStream.fromXML(tmpStr);
        return tmpObject; 
    }
	
    protected ByteBuffer getBufByLen(byte[] data, int len)
	{
		// The buffer is little-endian with capacity len. Data longer than len throws
		// BufferOverflowException, and shorter data leaves zeros at the end. rewind sets the
		// position back to 0 for reading.
		ByteBuffer bb = ByteBuffer.allocate(len);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(data);
		bb.rewind();
		return bb;
	}

	/** 读取定长字符串（NUL填充） **/
	protected static String getStringByLen(ByteBuffer in, int len)
	{
		// Reads exactly len bytes from the current position and decodes them with the platform
		// charset; trim removes the NUL padding, along with spaces and other control characters at
		// either end.
		byte[] buf = new byte[len];
		in.get(buf);
		return new String(buf).trim();
	}
	
	
	@Override
	public int sizeOf() {
		// Default for classes with no binary layout; subclasses override sizeOf,
		// byteBufferToObject and objectToByteBuffer together.
		return 0;
	}

	@Override
	public Object byteBufferToObject(ByteBuffer outBuf) {
		return null;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bo) {
		return null;
	}

}

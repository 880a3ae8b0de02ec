package com.dornevan;

public class XYuvLibDefines {

	
    /// <summary>
    /// 无错误
    /// </summary>
    public static final int ERR_NO                        =       0;

    /// <summary>
    /// 数据运行时可放的YUV数据个数列表已满
    /// </summary>
    public static final int ERR_DATA_LIST_FULL                 =       -400;

    /// <summary>
    /// 数据运行时查找未找到
    /// </summary>
    public static final int ERR_NOT_FOUND                      =       -401;

    /// <summary>
    /// 下标超过边界
    /// </summary>
    public static final int ERR_INDEX_OUT_OF_BOUND             =       -410;
}

/*
 * Holds integer upload result codes from -2 to 8, plus 20. They are plain vals, so they are not
 * compile-time constants.
 */
package com.fennodor.tanmi.model.entity.local

object UploadFailCode {
    val SERVER_ERROR = -1

    val No_Error = -2

    val NET_WORKING_FAIL_WITH_RESPONSE_CODE = 0

    //sign 无法获取
    val SIGN_FAILED = 1

    //文件无法读取
    val FILE_CANT_WRITE = 2

    val INVALID_ARGUMENT = 3

    val NIL_UPLOADID = 4

    val TASK_CANCELLED = 5

    val NET_WORK_ERROR = 6

    val INVALID_CRC = 7

    val CANNOT_RESUME_UPLOAD = 8

    val LOCAL_VIDEO_DELETE = 20
}

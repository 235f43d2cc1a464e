/*
 * Unchecked exception for configuration read errors; the no-argument constructor uses the fixed
 * MESSAGE text, the other takes the caller's message.
 */
package cn.pelteza.utils.exceptions;

/**
 * config解析自定义异常
 */
public class ParserConfigException extends RuntimeException{
    private static final long serialVersionUID = 6095381962712002420L;
	static final String MESSAGE = "读取配置文件出错.";
    
    public ParserConfigException() {
        super(MESSAGE);
    }
    
    public ParserConfigException(String msg) {
        super(msg);
    }
}

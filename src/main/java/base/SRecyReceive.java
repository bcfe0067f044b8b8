package base;

/**
 *socketServer回收站部分接收服务器端消息类
 *
 */
public class SRecyReceive {
}

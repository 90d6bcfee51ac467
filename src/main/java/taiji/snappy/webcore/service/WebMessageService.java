/*
 * Keeps two in-memory registries for the whole application: message types keyed by their type
 * string, and one UserMessage per user id that holds that user's messages. Every access to a map
 * is synchronized on that map, so type lookups and message operations use separate locks.
 * addMessage creates a user's UserMessage the first time that user receives a message.
 * getUserMessages turns a 1-based page number into a start and end position, and removeMessage(id)
 * applies the single-user removal to every known user.
 */
package taiji.snappy.webcore.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taiji.snappy.web.pagination.WebPagination;
import taiji.snappy.webcore.model.Message;
import taiji.snappy.webcore.model.MessageType;
import taiji.snappy.webcore.model.UserMessage;

public class WebMessageService {
	private static final Map<String,MessageType> SYS_MESSAGE_TYPES = new HashMap<String,MessageType>();
	
	private static final Map<String,UserMessage> SYS_MESSAGES = new HashMap<String,UserMessage>();
	
	/**
	 * 增加消息类型
	 * @param messageType 消息类型
	 */
	public static void registerMessageType(MessageType messageType){
		synchronized(SYS_MESSAGE_TYPES){
			// A later type with the same type string replaces the earlier registration.
			SYS_MESSAGE_TYPES.put(messageType.getType(),messageType);
		}
	}
	
	public static MessageType getMessageType(String messageType){
		synchronized(SYS_MESSAGE_TYPES){
			return SYS_MESSAGE_TYPES.get(messageType);
		}
	}
	
	public static void addMessage(String userId,Message message){
		synchronized(SYS_MESSAGES){
			UserMessage userMessage = null;
			if(SYS_MESSAGES.containsKey(userId)){
				userMessage = SYS_MESSAGES.get(userId);
			}else{
				userMessage = new UserMessage(userId);
				SYS_MESSAGES.put(userId,userMessage);
			}
			userMessage.addMessage(message);
		}
	}
	
	public static UserMessage getUserMessage(String userId){
		synchronized(SYS_MESSAGES){
			return SYS_MESSAGES.get(userId);
		}
	}
	
	public static WebPagination getUserMessages(String userId,int currentPage,int pageSize){
		synchronized(SYS_MESSAGES){
			if(currentPage<=0)currentPage = 1;
			// Example: page 3 with pageSize 10 gives start 21 and end 30; a page of 0 or less is
			// first raised to 1.
			int start = (currentPage-1)*pageSize+1;
			int end = currentPage*pageSize;
			
			UserMessage userMessage = SYS_MESSAGES.get(userId);
			if(userMessage!=null){
				List<Message> messages = userMessage.getMessages(start,end);
				return new WebPagination(messages,currentPage,userMessage.getTotalSize(),pageSize);
			}else{
				// A user with no messages still gets a page, with a null list and a total of 0.
				return new WebPagination(null,currentPage,0,pageSize);
			}
		}
	}
	
	public static Message getMessage(String userId,String id){
		synchronized(SYS_MESSAGES){
			// getUserMessage locks SYS_MESSAGES again, which works because Java monitors are
			// reentrant for the same thread.
			UserMessage userMessage = getUserMessage(userId);
			if(userMessage==null)return null;
			return userMessage.getMessage(id);
		}
	}
	
	public static void removeMessage(String userId,String id){
		synchronized(SYS_MESSAGES){
			UserMessage userMessage = SYS_MESSAGES.get(userId);
			if(userMessage!=null)userMessage.removeMessage(id);
		}
	}
	
	public static void removeMessage(String id){
		synchronized(SYS_MESSAGES){
			Iterator<String> it = SYS_MESSAGES.keySet().iterator();
			while(it.hasNext()){
				String userId = it.next();
				// Only the user's UserMessage changes here, not the map, so walking the key set is
				// not disturbed.
				removeMessage(userId,id);
			}
		}
	}
	
}

/*
 * Per-user message store that keeps at most the 20 newest messages in memory and spills older ones
 * to a serialized list in the temp directory under message/<userId>.dat. Messages leaving memory
 * go first to an in-memory cache, and storeMessage appends the cache to the file. Every read,
 * count or remove flushes the cache first, so file plus memory hold all messages in age order,
 * oldest first. The messages list is the lock that guards cache, storeFile and storeSize as well.
 */
package taiji.snappy.webcore.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import taiji.snappy.toolkit.common.ObjectUtils;

public class UserMessage {

	private static final int MAX_SIZE = 20;

	private String userId = null;
	private Date changeTime = null;
	/**
	 * In-memory window, with the oldest message at index 0 and the newest at the end.
	 */
	private List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
	private File storeFile = null;
	/**
	 * Count of messages in the file, refreshed only on a flush or a remove.
	 */
	private int storeSize = 0;

	/**
	 * Overflowed messages not yet written; only accessed while the messages lock is held.
	 */
	private List<Message> cache = new ArrayList<Message>();

	public UserMessage(String userId) {
		this.userId = userId;
		this.changeTime = new Date();
		// Any file left for this user by an earlier instance is deleted, so the store starts
		// empty.
		this.storeFile = new File(System.getProperty("java.io.tmpdir"), "message/" + userId + ".dat");
		if (storeFile.exists()) {
			storeFile.delete();
		}
	}

	public void addMessage(Message message) {
		synchronized (messages) {
			// oldest messages overflow into the cache, which is written to the store file when it grows large
			if (messages.size() == MAX_SIZE) {
				// The flush happens once the cache reaches 101 entries.
				cache.add(messages.remove(0));
				if (cache.size() > 100) {
					storeMessage();
				}
			}
			this.changeTime = new Date();
			this.messages.add(message);
		}
	}

	@SuppressWarnings("unchecked")
	public Message removeMessage(String id) {
		synchronized (messages) {
			// Flushing first makes the file hold every message outside memory before searching.
			storeMessage();
			Message removedMessage = null;
			for (int i = 0; i < messages.size(); i++) {
				Message message = messages.get(i);
				if (message.getId().equals(id)) {
					removedMessage = messages.remove(i);
					break;
				}
			}
			if (storeFile.exists()) {
				List<Message> storeMessages = null;
				try {
					storeMessages = (List<Message>) ObjectUtils.unSerializeFromFile(storeFile);
					if (storeMessages != null && storeMessages.size() > 0) {
						if (removedMessage == null) {
							for (int i = 0; i < storeMessages.size(); i++) {
								Message message = storeMessages.get(i);
								if (message.getId().equals(id)) {
									removedMessage = storeMessages.remove(i);
									break;
								}
							}
						} else {
							// A removal from memory is refilled by moving the newest stored
							// message (end of the file list) to the front, which keeps memory full
							// and the order intact.
							messages.add(0, storeMessages.remove(storeMessages.size() - 1));
						}
						// The file is rewritten only when it held at least one message.
						storeSize = storeMessages.size();
						ObjectUtils.serializeToFile(storeFile, storeMessages);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					if (storeMessages != null) {
						storeMessages.clear();
					}
				}
			}
			if (removedMessage != null) {
				changeTime = new Date();
			}
			return removedMessage;
		}
	}

	@SuppressWarnings("unchecked")
	public Message getMessage(String id) {
		synchronized (messages) {
			storeMessage();
			// Memory is searched first; the file is read only when the id is not found there.
			for (int i = 0; i < messages.size(); i++) {
				Message message = messages.get(i);
				if (message.getId().equals(id)) {
					return message;
				}
			}
			if (storeFile.exists()) {
				List<Message> storeMessages = null;
				try {
					storeMessages = (List<Message>) ObjectUtils.unSerializeFromFile(storeFile);
					if (storeMessages != null) {
						for (Message message : storeMessages) {
							if (message.getId().equals(id)) {
								return message;
							}
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					if (storeMessages != null) {
						storeMessages.clear();
					}
				}
			}
			return null;
		}
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Returns the live synchronized list, not a copy.
	 */
	public List<Message> getMessages() {
		return messages;
	}

	public Date getChangeTime() {
		return changeTime;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getMessages(int start, int end) {
		synchronized (messages) {
			storeMessage();
			if (start > getTotalSize()) {
				return null;
			}
			List<Message> newMessages = new ArrayList<Message>();
			if (end > messages.size()) {
				try {
					List<Message> storeMessages = null;
					if (storeFile.exists()) {
						storeMessages = (List<Message>) ObjectUtils.unSerializeFromFile(storeFile);
					} else {
						storeMessages = new ArrayList<Message>();
					}
					if (storeMessages != null) {
						// Appends to the loaded copy only; the file is not rewritten here.
						storeMessages.addAll(messages);
						for (int i = storeMessages.size() - start; i >= 0 && i >= storeMessages.size() - end; i--) {
							newMessages.add(storeMessages.get(i));
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} else {
				for (int i = messages.size() - start; i >= 0 && i >= messages.size() - end; i--) {
					newMessages.add(messages.get(i));
				}
			}

			return newMessages;
		}
	}

	public int getStoreSize() {
		storeMessage();
		return storeSize;
	}

	/**
	 * Flushing first makes storeSize include cached messages.
	 */
	public int getTotalSize() {
		storeMessage();
		return messages.size() + storeSize;
	}

	@SuppressWarnings("unchecked")
	private void storeMessage() {
		synchronized (messages) {
			if (cache.size() > 0) {
				try {
					List<Message> storeMessages = null;
					if (storeFile.exists()) {
						storeMessages = (List<Message>) ObjectUtils.unSerializeFromFile(storeFile);
					}
					if (storeMessages == null) {
						storeMessages = new ArrayList<Message>();
					}
					storeMessages.addAll(cache);
					cache.clear();
					storeSize = storeMessages.size();
					ObjectUtils.serializeToFile(storeFile, storeMessages);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}

package com.fennovan.lovesnow.model;

/**
 * The user's account as the login reply and the local user table hold it. Keys of the login reply:
 * id, name, photo, email, mobile, level, gender (1 male, 2 female), birthday (yyyy-MM-dd or ""),
 * created_at, updated_at, deleted_at.
 */
public class AccountEntity extends BaseEntity {
	private int id;
	// 昵称
	private String name;
	// 头像的 URL 地址
	private String photo;
	private String email;
	private String mobile;
	private int level;
	// 1 男，2 女
	private int gender;
	private String birthday;
	private String created_at;
	private String updated_at;
	private String deleted_at;

	public AccountEntity() {
		super();
	}

	/**
	 * A new account known only by id and mobile; the other texts are "" (not null), as the user
	 * table stores them, and level and gender are 0.
	 */
	public AccountEntity(int id, String mobile) {
		this(id, "", "", "", mobile, 0, 0, "", "", "", "");
	}

	public AccountEntity(int id, String name, String photo, String email, String mobile, int level,
			int gender, String birthday, String created_at, String updated_at, String deleted_at) {
		super();
		this.id = id;
		this.name = name;
		this.photo = photo;
		this.email = email;
		this.mobile = mobile;
		this.level = level;
		this.gender = gender;
		this.birthday = birthday;
		this.created_at = created_at;
		this.updated_at = updated_at;
		this.deleted_at = deleted_at;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getDeleted_at() {
		return deleted_at;
	}

	public void setDeleted_at(String deleted_at) {
		this.deleted_at = deleted_at;
	}

	@Override
	public String toString() {
		return "AccountEntity [id=" + id + ", name=" + name + ", photo=" + photo + ", email=" + email
				+ ", mobile=" + mobile + ", level=" + level + ", gender=" + gender + ", birthday="
				+ birthday + ", created_at=" + created_at + ", updated_at=" + updated_at
				+ ", deleted_at=" + deleted_at + "]";
	}
}

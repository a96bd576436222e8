/*
 * Gson model of the sub-account list reply: the status fields plus a list of entries, each with a
 * user id and a nickname.
 */
package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;

public class SubAccountListMapper extends BaseMapper {

    /**
     * Empty by default, and it stays empty when the reply has no data field.
     */
    private List<SubAccount> data = new ArrayList<SubAccount>();

    public List<SubAccount> getData() {
        return data;
    }

    public static class SubAccount {
        private String user_id;
        private String nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}

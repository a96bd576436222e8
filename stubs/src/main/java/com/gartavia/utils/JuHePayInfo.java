// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.utils;

public class JuHePayInfo extends JuHeGameData {
    private final String juHeOrderId, productId, productPrice, productName;

    public JuHePayInfo(String juHeOrderId, String productId, String productPrice, String productName, String roleId, String roleName, String serverId, String serverName) {
        super(roleId, roleName, null, serverId, serverName);
        this.juHeOrderId = juHeOrderId;
        this.productId = productId;
        this.productPrice = productPrice;
        this.productName = productName;
    }

    public String getJuHeOrderId() {
        return juHeOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }
}

/*
 * Holds one plot's visitors and forwards update, touch and draw calls to each in list order.
 * Because draw follows list order, update re-sorts the list by y on a 0.2 second timer, which
 * avoids sorting every frame.
 */
package com.fenlavex.zoo2.handlers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.fenlavex.zoo2.Visitor;

import java.util.Comparator;

public class VisitorHandler {
    Array<Visitor> visitors = new Array<>();
    Sort sorter = new Sort();
    float orderT;

    public void add(Visitor v){
        visitors.add(v);
    }

    /**
     * Sorts by y descending, so visitors higher on screen are drawn first and lower ones overlap
     * them.
     */
    private void sortDrawOrder(){
        sorter.sort(visitors, new Comparator<Visitor>() {
            public int compare(Visitor entity0, Visitor entity1) {
                return Float.compare(entity1.pos.y, entity0.pos.y);
            }
        });
    }

    public void remove(Visitor v){
        // Passing true compares by reference, so only this exact instance is removed.
        visitors.removeValue(v, true);
    }

    public void update(float delta){
        // orderT starts at 0, so the first update sorts immediately. After that, at 60 fps the
        // timer falls below zero about every 12 to 13 frames.
        orderT -= delta;
        if(orderT < 0){
            orderT = 0.2f;
            sortDrawOrder();
        }
        for(Visitor v: visitors){
            v.update(delta);
        }
    }

    public void activeUpdate(boolean justTouched, float x, float y){
        for(Visitor v: visitors){
            v.activeUpdate(justTouched, x, y);
        }
    }

    public void draw(float offset){
        for(Visitor v: visitors){
            v.draw(offset);
        }
    }
}

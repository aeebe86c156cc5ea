#!/bin/sh
# Unpacks the library AARs, puts their classes in target/classes and makes R with Debian's aapt.
set -e
aars="$1"; rjava="$2"; target="$3"
res_args=""; pkgs=""
mkdir -p "$target/classes" "$rjava"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then res_args="$res_args -S $dir/res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  -A src/main/assets \
  -J "$rjava" -F "$target/resources.ap_" --extra-packages "${pkgs#:}"
